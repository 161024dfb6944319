/*
 * Dialog that, on confirm, uploads every file in the app's log directory on external storage,
 * sending one multipart request per file, and closes itself once all of them report success.
 * Confirm hides the message, shows the progress bar and sets isUploading, so further taps do
 * nothing until the batch ends. Every response goes to the shared callback. A success code counts
 * toward fileCounts, and the last success dismisses the dialog. A failure, a missing directory or
 * an empty directory restores the message view and clears the flag, so the user can tap again.
 */
package com.ellezo.remotesign.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellezo.remotesign.R;
import com.ellezo.remotesign.bean.result.BaseResult;
import com.ellezo.remotesign.request.RequestService;
import com.ellezo.remotesign.request.RetrofitHelper;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 上传日志的提示框
 */

public class UploadLogDialog extends Dialog {

    private TextView mContentTv;
    private TextView mCancleTv;
    private TextView mConfirmTv;
    private ProgressBar mUploadPb;
    /**
     * Set when a batch starts and cleared once every file reports success or any upload fails, so
     * repeated taps cannot start a second batch while one is running.
     */
    private boolean isUploading = false;
    /**
     * Number of files in the current batch. It is set before any request is sent, so the
     * completion check in handleUploadResult compares against the full total.
     */
    private int fileCounts = 0;
    private int uploadedCounts = 0;//已上传的文件个数
    private String userName;//用户名

    public UploadLogDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog();
    }

    /**
     * Only this constructor sets userName; with the other two it stays null, and the string
     * concatenation in uploadLog then prefixes each log name with "null".
     */
    public UploadLogDialog(Context context, String userName) {
        super(context);
        this.userName = userName;
        initDialog();
    }

    protected UploadLogDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialog();
    }

    /**
     * Counts one successful upload. With three files, the third call brings uploadedCounts to 3,
     * which meets fileCounts and dismisses the dialog.
     */
    private synchronized void handleUploadResult() {
        uploadedCounts++;
        if (uploadedCounts >= fileCounts) {
            isUploading = false;
            dismiss();
        }
    }

    /**
     * The counters are left as they are here; the next batch resets them in uploadAllLog.
     */
    private synchronized void resetUploadState() {
        isUploading = false;
        mUploadPb.setVisibility(View.GONE);
        mContentTv.setVisibility(View.VISIBLE);
    }

    private void initDialog() {
        isUploading = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(R.layout.dialog_update_log);
        // Back presses and outside touches are both blocked, so apart from a finished batch the
        // cancel button is the only close path here.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mUploadPb = (ProgressBar) findViewById(R.id.pb_uploadlog);
        mContentTv = (TextView) findViewById(R.id.tv_uploadlog_dialog_info);
        mConfirmTv = (TextView) findViewById(R.id.tv_uploadlog_ok);
        mCancleTv = (TextView) findViewById(R.id.tv_uploadlog_cancle);
        mCancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadLogDialog.this.dismiss();
            }
        });
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isUploading) {
                    findLogFile();
                }
            }
        });
    }

    private void findLogFile() {
        mContentTv.setVisibility(View.GONE);
        mUploadPb.setVisibility(View.VISIBLE);
        isUploading = true;
        uploadAllLog();
    }

    /**
     * 上传所有日志文件
     */
    private void uploadAllLog() {
        // The directory is the external storage root, then the package name, then nim/log; for
        // package com.ellezo.remotesign that is <external storage>/com.ellezo.remotesign/nim/log.
        String logDirPath = Environment.getExternalStorageDirectory() + File.separator + getContext().getPackageName() + File.separator + "nim" + File.separator + "log";
        File logDir = new File(logDirPath);
        if (logDir.exists() && logDir.isDirectory()) {
            File[] files = logDir.listFiles();
            // listFiles returns null when the path cannot be listed as a directory. Both null and
            // zero files fall through to resetUploadState, so no request is sent and the message
            // view returns.
            if (files != null && files.length != 0) {
                fileCounts = files.length;
                uploadedCounts = 0;
                // Every request is enqueued in this loop without waiting, so results reach
                // callback asynchronously and in any order.
                for (int i = 0; i < fileCounts; i++) {
                    uploadLog(files[i]);
                }
                return;
            }
        }
        resetUploadState();
    }

    private void uploadLog(File logFile) {
        if (logFile != null && logFile.exists()) {
            // The text part carries userName followed by the file name, while the file part keeps
            // the bare file name under the form field "img".
            String logName = userName + logFile.getName();
            RequestBody logNameBody = RequestBody.create(MediaType.parse("text/plain"), logName);
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), logFile);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("img", logFile.getName(), fileBody);
            RequestService service = RetrofitHelper.getInstance().create(RequestService.class);
            service.uploadUserLog(logNameBody, filePart)
                    .enqueue(callback);
        }
    }

    private Callback<BaseResult> callback = new Callback<BaseResult>() {
        @Override
        public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
            // Only an HTTP success with a parsed body whose code is "0" counts as uploaded. Any
            // other outcome, including a non-"0" code, ends the batch through resetUploadState.
            BaseResult result = response.body();
            if (response.isSuccessful() && result != null) {
                if ("0".equals(result.getCode())) {
                    handleUploadResult();
                    return;
                }
            }
            resetUploadState();
        }

        @Override
        public void onFailure(Call<BaseResult> call, Throwable t) {
            resetUploadState();
        }
    };
}
