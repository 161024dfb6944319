/*
 * Runs a full-screen camera preview for photographing one side of a document, with the title and
 * outline image chosen by the direction flag. Once the preview surface exists, the camera is
 * opened after a 500 ms delay, and only then are the back and shutter clicks wired up. A shot is
 * written as a JPEG into a hrfaxsign folder and handed to PreviewPicActivity. An accepted result
 * is passed on to this screen's caller with the direction added; any other result deletes the
 * saved file and keeps the camera screen. mCamera is shared by the surface callbacks, the shot and
 * onDestroy, and releaseCamera nulls it after release.
 */
package com.ellezo.remotesign.sign.photo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellezo.remotesign.R;
import com.ellezo.remotesign.TTSCombine.FileUtil;
import com.ellezo.remotesign.common.callback.NoDoubleClickListener;
import com.ellezo.remotesign.utils.CameraSizeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class TakePhotoAvtivity extends Activity implements SurfaceHolder.Callback
{
    private static final String TAG = TakePhotoAvtivity.class.getSimpleName();

    private FrameLayout mBackFl;

    private SurfaceView mCameraSv;
    private SurfaceHolder mSurfaceHolder;
    private ImageView mCameraBgIv;
    private ImageView mTakePhotoIv;
    private TextView mTitleTv;

    /**
     * Null until initCamera opens it, and null again after releaseCamera.
     */
    private Camera mCamera;

    private boolean isFront;//指当前证件的拍摄方向
    /**
     * Absolute path of the last saved shot, kept so a rejected preview can delete the file, then
     * cleared.
     */
    private String mPicPath;
    private final int REQUEST_CODE = 101;
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takephoto);

        initView();
        initData();
    }

    private void initView()
    {
        mCameraSv = findViewById(R.id.sv_takephoto_preview);
        mBackFl = findViewById(R.id.fl_takephoto_back);
        mTitleTv = findViewById(R.id.tv_takephoto_title);
        mCameraBgIv = findViewById(R.id.iv_takephoto_bg);
        mTakePhotoIv = findViewById(R.id.iv_takephoto_start);
        initSurfaceView();
    }

    private void initSurfaceView()
    {
        mSurfaceHolder = mCameraSv.getHolder();
        // The buffer type is ignored on newer Android versions, where it is set automatically. The
        // registered callback is what lets surface creation and destruction open and free the
        // camera.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.addCallback(this);
    }

    private void initData()
    {
        // Defaults to true when the extra is absent, so the front title and outline are shown.
        isFront = getIntent().getBooleanExtra("photo_direction", true);
        mTitleTv.setText(getResources().getString(isFront ? R.string.sign_takephoto_front_title : R.string.sign_takephoto_back_title));
        mCameraBgIv.setImageResource(isFront ? R.mipmap.allimage_personshape
                : R.mipmap.allimage_personshapereverse);
    }

    private void initEvent()
    {
        mBackFl.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                finish();
            }
        });

        mTakePhotoIv.setOnClickListener(new NoDoubleClickListener()
        {
            @Override public void onNoDoubleClick(View view)
            {
                takePhoto();
            }
        });
    }

    private void takePhoto()
    {
        try {
            if (mCamera != null) {
                // The shutter and raw callbacks are null, so only the third callback runs, and it
                // receives JPEG bytes. The camera stops its preview after a picture is taken.
                mCamera.takePicture(null, null, new Camera.PictureCallback()
                {
                    @Override public void onPictureTaken(byte[] bytes, Camera camera)
                    {
                        try {
                            // The folder is created when missing. If that fails, the failure
                            // surfaces as an IOException from createNewFile or the stream below
                            // and is handled by the catch.
                            File mFile = new File(FileUtil.getSDPath(TakePhotoAvtivity.this)
                                    + File.separator + "hrfaxsign");
                            if (!mFile.exists()) {
                                mFile.mkdirs();
                            }
                            // The file name is the current time in milliseconds, so each shot gets
                            // a new file in the same folder.
                            File fileSavePhoto = new File(
                                    FileUtil.getSDPath(TakePhotoAvtivity.this) + File.separator
                                            + "hrfaxsign" + File.separator + System.currentTimeMillis()
                                            + ".jpg");
                            if (!fileSavePhoto.exists()) {
                                fileSavePhoto.createNewFile();
                            }

                            try (FileOutputStream fos = new FileOutputStream(fileSavePhoto)) {
                                fos.write(bytes);
                            }

                            mPicPath = fileSavePhoto.getAbsolutePath();//保留图片路径

                            startPreviewPicture(mPicPath);
                        }
                        catch (IOException e) {
                            // A save failure shows a message and restarts the camera preview; no
                            // preview screen opens.
                            Log.d(TAG, "保存图片失败");
                            Toast.makeText(TakePhotoAvtivity.this, "保存图片失败", Toast.LENGTH_SHORT).show();
                            if (null != mCamera) {
                                mCamera.startPreview();
                            }
                        }
                    }
                });
            }
        }
        catch (Exception e) {
            // Reached when takePicture itself throws, for example when no preview is running. The
            // screen then closes instead of retrying.
            Toast.makeText(this, "拍摄失败，请尝试重新拍摄", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 启动预览页面，预览所拍摄的照片
     *
     * @param imagePath
     */
    private void startPreviewPicture(String imagePath)
    {
        Intent intent = new Intent();
        intent.setClass(this, PreviewPicActivity.class);
        intent.putExtra("photo_direction", isFront);
        intent.putExtra("photo_path", imagePath);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // On RESULT_OK, the preview's intent, which holds photo_path and photo_url, gains
        // photo_direction and becomes this screen's result. Without data the screen still closes,
        // and the caller sees RESULT_CANCELED.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                data.putExtra("photo_direction", isFront);
                setResult(RESULT_OK, data);
            }
            finish();
        }
        else {
            // Any other result, whether retake, back, or a preview closed without a result,
            // removes the rejected file so abandoned shots do not collect in the folder.
            if (!TextUtils.isEmpty(mPicPath)) {
                File mFile = new File(mPicPath);
                if (mFile.exists()) {
                    mFile.delete();
                }
            }
            mPicPath = null;
        }
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        releaseCamera();
    }

    @Override public void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        // 延时500毫秒后再初始化相机
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable()
        {
            @Override public void run()
            {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        // Left within the 500 ms: no camera is opened for a screen that is closing.
                        if (isFinishing()) {
                            return;
                        }
                        initCamera();
                        initEvent();
                    }
                });
            }
        }, 500);
    }

    @Override public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2)
    {

    }

    @Override public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        // Frees the camera as soon as the surface goes away; surfaceCreated reopens it when the
        // surface returns.
        releaseCamera();
    }

    /**
     * 启动相机的预览
     */
    private void initCamera()
    {
        // A camera still held is released first, because opening it again while it is held would
        // fail.
        if (mCamera != null) {
            releaseCamera();
        }
        // Camera.open() opens the first back-facing camera and returns null when the device has
        // none.
        mCamera = Camera.open();
        if (mCamera == null) {
            Toast.makeText(this, "未能获取到相机！", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);

            //配置相机参数
            configCameraParams();

            mCamera.startPreview();
        }
        catch (IOException e) {
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * 配置Camera参数
     */
    private void configCameraParams()
    {
        final int COMMON_PICTURE_WIDTH = 1080;//常用照片的宽度
        Camera.Parameters mParams = mCamera.getParameters();
        // Portrait rotates the on-screen preview by 90 degrees and landscape keeps 0.
        // setDisplayOrientation turns only the preview, not the saved JPEG.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {//竖屏
            mParams.set("orientation", "portrait");
            mCamera.setDisplayOrientation(90);
        }
        else {
            mParams.set("orientation", "landscape");
            mCamera.setDisplayOrientation(0);
        }

        //设置生成图片的大小
        List<Size> pictureList = mParams.getSupportedPictureSizes();
        // The picture size is picked by CameraSizeUtils from all supported sizes, with 1080 passed
        // as the wanted width.
        Size pictureSize = CameraSizeUtils.getPropPictureSize(pictureList, COMMON_PICTURE_WIDTH);

        //设置预览界面的大小
        DisplayMetrics mMetrics = getResources().getDisplayMetrics();
        List<Size> previewList = mParams.getSupportedPreviewSizes();
        // Screen height is passed before width because camera sizes list the long side as width. A
        // portrait screen of 1080x2340 is therefore compared as 2340x1080.
        Size previewSize = CameraSizeUtils.getCloselyPreSize(false, mMetrics.heightPixels,
                mMetrics.widthPixels, previewList);

        mParams.setPictureSize(pictureSize.width, pictureSize.height);
        mParams.setPreviewSize(previewSize.width, previewSize.height);
        // Continuous picture focus is set only when the camera lists it, since setParameters
        // rejects unsupported values; otherwise the default focus mode stays.
        if (mParams.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        mCamera.setParameters(mParams);
    }

    /**
     * 释放Camera
     */
    private void releaseCamera()
    {
        if (mCamera != null) {
            // Clears the preview callback, stops the preview and frees the device before nulling
            // the field, so a second call from onDestroy after surfaceDestroyed does nothing.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
