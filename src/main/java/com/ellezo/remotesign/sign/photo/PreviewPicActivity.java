/*
 * Shows a captured photo and lets the user retake or confirm it. The caller supplies a local path
 * and a direction flag. Confirm uploads the file through OssUploadHelper behind a dialog; on
 * success the screen finishes with RESULT_OK carrying the local path and the returned URL. Retake
 * finishes with RESULT_CANCELED, and back finishes without setting a result. An upload failure
 * keeps the screen open with an error, so confirm can be pressed again.
 */
package com.ellezo.remotesign.sign.photo;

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
import com.ellezo.remotesign.common.view.BaseActivity;
import com.ellezo.remotesign.oss.OnOssUploadListener;
import com.ellezo.remotesign.oss.OssUploadHelper;
import com.netease.nim.avchatkit.common.util.ScreenUtil;

import java.io.File;

/**
 * 预览拍摄的照片
 */
public class PreviewPicActivity extends BaseActivity
{
    private FrameLayout mBackFl;

    private ImageView mPicPreviewIv;
    private ImageView mReTakeIv;
    private ImageView mConfirmIv;

    private Dialog mUploadDialog;

    /**
     * Kept so onDestroy can free its pixels with recycle().
     */
    private Bitmap bitmap;
    private String picPath;
    private boolean isFront;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_picture);

        initView();
        initData();
        initEvent();
    }

    private void initView()
    {
        mBackFl = findViewById(R.id.fl_preview_back);

        mPicPreviewIv = findViewById(R.id.iv_preview_picture);
        mReTakeIv = findViewById(R.id.iv_preview_retake);
        mConfirmIv = findViewById(R.id.iv_preview_confirm);
    }

    private void initData()
    {
        Intent intent = getIntent();
        picPath = intent.getStringExtra("photo_path");
        isFront = intent.getBooleanExtra("photo_direction", false);

        if (!TextUtils.isEmpty(picPath)) {
            // Decoded at full size. A null result leaves the preview blank, while confirm still
            // checks the file on its own.
            bitmap = BitmapFactory.decodeFile(picPath);
            if (bitmap != null) {
                mPicPreviewIv.setImageBitmap(bitmap);
            }
        }
    }

    private void initEvent()
    {
        mBackFl.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        mReTakeIv.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        mConfirmIv.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                //这里应该上传照片到服务器，成功后进行关闭操作
                File fileRemote = new File(picPath);

                // When the file no longer exists, nothing happens: no dialog is shown and no
                // result is set.
                if (fileRemote.exists()) {
                    showUploadDialog();
                    doOssUpload(fileRemote.getAbsolutePath());
                }
            }
        });
    }

    /**
     * @Title doOssUpload
     * @Description 图片上传
     */
    private void doOssUpload(final String absolutePath) {
        if(!TextUtils.isEmpty(absolutePath)) {
            OssUploadHelper ossUploadHelper = new OssUploadHelper(PreviewPicActivity.this);
            // Both callbacks close the dialog first. Success returns the path and URL to the
            // caller and closes this screen. Failure shows the message and leaves the screen open
            // for a retry.
            ossUploadHelper.OssUpload(absolutePath, new OnOssUploadListener() {
                @Override
                public void onUploadSuccess(String imgUrl) {
                    dismissUploadDialog();
                    Intent intent = new Intent();
                    intent.putExtra("photo_path", absolutePath);
                    intent.putExtra("photo_url", imgUrl);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                @Override
                public void onDownloadFailed() {
                    dismissUploadDialog();
                    showErrorInfo("上传身份证失败，请重试！");
                }
            });
        }
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        // Frees the decoded bitmap's pixels and closes a dialog that is still showing, so it is
        // not left on a destroyed activity.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        dismissUploadDialog();
        mUploadDialog = null;
    }

    /**
     * 显示加载进度框
     */
    private void showUploadDialog() {
        // The dialog is built on first use and reused for later uploads.
        if (null == mUploadDialog) {
            initUploadDialog();
        }
        mUploadDialog.show();
        // On every show the window is resized to 300 dp wide by 100 dp tall, converted to pixels
        // through ScreenUtil.
        WindowManager.LayoutParams windowParams = mUploadDialog.getWindow().getAttributes();
        windowParams.height = ScreenUtil.dip2px(100);
        windowParams.width = ScreenUtil.dip2px(300);
        mUploadDialog.getWindow().setAttributes(windowParams);
    }

    /**
     * 加载上传的进度框
     */
    private void initUploadDialog() {
        mUploadDialog = new Dialog(this);
        // Touches outside the dialog do not close it, and the transparent window background leaves
        // only the inflated layout visible.
        mUploadDialog.setCanceledOnTouchOutside(false);
        mUploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (mUploadDialog.getWindow() != null) {
            mUploadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        View view = View.inflate(this, R.layout.dialog_upload, null);
        view.findViewById(R.id.tv_upload_idcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the dialog only. The upload keeps running, and its callback can still set
                // the result and finish the screen.
                mUploadDialog.dismiss();
            }
        });
        mUploadDialog.setContentView(view);
    }
    private void dismissUploadDialog() {
        // Does nothing when the dialog was never built or is already hidden, so the upload
        // callbacks and onDestroy can all call it.
        if (null != mUploadDialog && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }
    }
}
