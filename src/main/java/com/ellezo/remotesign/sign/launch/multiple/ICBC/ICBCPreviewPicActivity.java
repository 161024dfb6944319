/*
 * Shows a freshly captured photo for confirmation and uploads it before handing it back. The
 * launching screen passes the local file path. Retake and back both end with RESULT_CANCELED,
 * which is the default when no result is set. Confirm sends the file as a multipart part named
 * "img" and shows a waiting dialog during the request. On a server code of "0" it returns
 * RESULT_OK with the local path and the returned image URL; any other outcome keeps the screen
 * open with an error message so the user can try again.
 */
package com.ellezo.remotesign.sign.launch.multiple.ICBC;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ellezo.remotesign.R;
import com.ellezo.remotesign.bean.result.UploadOtherResult;
import com.ellezo.remotesign.common.view.BaseActivity;
import com.ellezo.remotesign.request.RequestService;
import com.ellezo.remotesign.request.RetrofitHelper;
import com.netease.nim.avchatkit.common.util.ScreenUtil;

import java.io.File;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description: 工行预览照片界面
 */
public class ICBCPreviewPicActivity extends BaseActivity {
    private FrameLayout mBackFl;                        // 返回按钮
    private ImageView mPicPreviewIv;                    // 图片预览控件
    private ImageView mReTakeIv;                        // 重拍按钮
    private ImageView mConfirmIv;                       // 确定按钮
    /**
     * Decoded once in initData and recycled in onDestroy; it stays null when the path is empty or
     * the file cannot be decoded.
     */
    private Bitmap bitmap;                              // 拍摄的图片
    private String picPath;                             // 拍摄图片本地路径
    private Dialog mUploadDialog;                       // 上传图片等待弹框

    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.activity_preview_picture_icbc);
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        mBackFl = (FrameLayout) findViewById(R.id.fl_preview_back);
        mPicPreviewIv = (ImageView) findViewById(R.id.iv_preview_picture);
        mReTakeIv = (ImageView) findViewById(R.id.iv_preview_retake);
        mConfirmIv = (ImageView) findViewById(R.id.iv_preview_confirm);
    }

    private void initData(){
        // The result uses the same key, so the caller reads the path back under "photo_path".
        picPath = getIntent().getStringExtra("photo_path");
        if(!TextUtils.isEmpty(picPath)){
            bitmap = BitmapFactory.decodeFile(picPath);
            if(null != bitmap){
                mPicPreviewIv.setImageBitmap(bitmap);
            }
        }
    }

    private void initEvent(){
        mBackFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult here, so the caller receives RESULT_CANCELED just as it does for
                // retake.
                finish();
            }
        });

        // 重拍
        mReTakeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // 确定
        mConfirmIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the file no longer exists, nothing happens: no dialog, no request and no
                // message.
                File file = new File(picPath);
                if (file.exists()) {
                    showUploadDialog();
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("img", file.getName(), requestFile);

                    // enqueue runs the request off the main thread. Retrofit on Android delivers
                    // onResponse and onFailure on the main thread, which is why they can touch the
                    // dialog and finish the activity directly.
                    RetrofitHelper.getInstance().create(RequestService.class)
                            .updateOtherImg(body)
                            .enqueue(new Callback<UploadOtherResult>() {
                                @Override
                                public void onResponse(Call<UploadOtherResult> call, Response<UploadOtherResult> response) {
                                    // Dismissed first, whether or not the upload succeeded.
                                    dismissUploadDialog();
                                    UploadOtherResult uploadOther = response.body();
                                    // Success needs all three: an HTTP 2xx status, a parsed body
                                    // and a code of exactly "0". An HTTP error leaves the body
                                    // null, so the fixed fallback message is shown.
                                    if(response.isSuccessful() && null != uploadOther && "0".equals(uploadOther.getCode())){
                                        Intent data = new Intent();
                                        data.putExtra("photo_path", picPath);
                                        // The caller gets both the local file path and the server
                                        // URL of the uploaded copy.
                                        data.putExtra("photo_url", uploadOther.getData().getImgUrl());
                                        setResult(RESULT_OK, data);
                                        finish();
                                    }else{
                                        showErrorInfo(null != uploadOther ? uploadOther.getMsg() : "材料上传失败，请稍后重试");
                                    }
                                }

                                @Override
                                public void onFailure(Call<UploadOtherResult> call, Throwable t) {
                                    dismissUploadDialog();
                                    // Timeouts get their own message; every other failure, such as
                                    // having no connection, gets the generic one.
                                    if (t instanceof SocketTimeoutException) {
                                        showErrorInfo("材料上传超时，请检查网络后重试");
                                    } else {
                                        showErrorInfo("材料上传失败，请稍后重试");
                                    }
                                }
                            });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != bitmap){
            bitmap.recycle();
            bitmap = null;
        }
        dismissUploadDialog();
        // Dropping the reference lets the dialog, which holds this activity as its context, be
        // collected.
        mUploadDialog = null;
    }

    /**
     * 显示简单等待弹框
     */
    private void showUploadDialog() {
        if (mUploadDialog == null) {
            initUploadDialog();
        }
        // The dialog is built on first use and then shown. Its window is sized to 300 by 100 dp
        // after each show.
        mUploadDialog.show();
        if (mUploadDialog.getWindow() != null) {
            WindowManager.LayoutParams lp = mUploadDialog.getWindow()
                    .getAttributes();
            lp.height =  ScreenUtil.dip2px(100);
            lp.width = ScreenUtil.dip2px(300);
            mUploadDialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * 初始化等待弹框
     */
    private void initUploadDialog() {
        mUploadDialog = new Dialog(this);
        mUploadDialog.setCanceledOnTouchOutside(false);
        // requestWindowFeature has to be called before setContentView, so the title is removed
        // before the content is set below.
        mUploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (mUploadDialog.getWindow() != null) {
            // Swaps the default window background for a transparent one, so only the inflated
            // layout is drawn.
            mUploadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        View v = View.inflate(this, R.layout.dialog_upload, null);
        v.findViewById(R.id.tv_upload_idcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only hides the dialog. The upload keeps running, and its callback still
                // finishes the screen or shows an error.
                mUploadDialog.dismiss();
            }
        });
        mUploadDialog.setContentView(v);
    }

    /**
     * 关闭等待弹框
     */
    private void dismissUploadDialog() {
        // Does nothing when the dialog was never created or is already hidden, so onDestroy and
        // both callbacks can all call it.
        if (null != mUploadDialog && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }
    }
}
