/*
 * Runs a live camera preview for photographing a contract page. Each shot is cropped to its
 * central area, saved as a JPEG and handed to the preview screen for confirmation and upload. The
 * SurfaceHolder callbacks own the camera: surfaceCreated opens and configures it, and
 * surfaceDestroyed and onDestroy release it. An orientation listener, active between onStart and
 * onStop, keeps the JPEG rotation in step with how the phone is held. When the preview screen
 * returns RESULT_OK, its data goes back to this screen's caller with the picture index added; any
 * other result deletes the saved file so the user can shoot again.
 */
package com.ellezo.remotesign.sign.launch.multiple.ICBC;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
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

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Description: 工行合同拍照界面
 */
public class ICBCTakePicAvtivity extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = ICBCTakePicAvtivity.class.getSimpleName();
    private final int REQUEST_CODE = 101;
    private SurfaceView mCameraSv;     // 相机预览控件
    private FrameLayout mBackFl;       // 返回按钮
    private TextView mTitleTv;         // 标题控件
    private ImageView mTakePhotoIv;    // 拍照按钮

    /**
     * Absolute path of the last saved shot; set after a successful write and cleared when the
     * preview screen does not return RESULT_OK.
     */
    private String mPicPath;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    /**
     * Picture index from the caller, 0 if absent. It is passed to the preview screen and added to
     * the final result.
     */
    private int index;

    IOrientationEventListener orientationEventListener;

    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.activity_takephoto_icbc);
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        mCameraSv = (SurfaceView) findViewById(R.id.sv_takephoto_preview);
        mBackFl = (FrameLayout) findViewById(R.id.fl_takephoto_back);
        mTitleTv = (TextView) findViewById(R.id.tv_takephoto_title);
        mTakePhotoIv = (ImageView) findViewById(R.id.iv_takephoto_start);
        initSurfaceView();
    }

    private void initSurfaceView(){
        mSurfaceHolder = mCameraSv.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.setKeepScreenOn(true);
        // Registering this activity ties opening and releasing the camera to the surface lifecycle
        // rather than to onCreate and onDestroy.
        mSurfaceHolder.addCallback(this);
    }

    private void initData(){
        index = getIntent().getIntExtra("icbc_pic_index", 0);

        // Created here but enabled only in onStart, so it listens only while the screen is
        // visible.
        orientationEventListener = new IOrientationEventListener(this);
    }

    private void initEvent(){
        mBackFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTakePhotoIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                takePhoto();
            }
        });
    }

    /**
     * 拍照
     */
    private void takePhoto(){
        if(null != mCamera){
            // takePicture stops the preview. It stays stopped while the preview screen is open and
            // restarts only after a save failure, or when the surface is created again and
            // initCamera runs.
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if(null != bitmap){
                        //截取居中的80%宽高区域
                        int x = (int) (bitmap.getWidth() * 0.1);
                        int y = (int) (bitmap.getHeight() * 0.1);
                        int w = (int) (bitmap.getWidth() * 0.8);
                        int h = (int) (bitmap.getHeight() * 0.8);
                        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
                        if(null != croppedBitmap){
                            // Named by the current time in milliseconds, so each shot gets a new
                            // file in the directory returned by FileUtil.getSDPath.
                            File file = new File(FileUtil.getSDPath(ICBCTakePicAvtivity.this) + File.separator + System.currentTimeMillis() + ".jpg");
                            BufferedOutputStream bos = null;
                            try {
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                bos = new BufferedOutputStream(fileOutputStream);
                                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                bos.flush();
                                bos.close();
                                mPicPath = file.getAbsolutePath();
                                // Only reached after the file is written. A save failure shows a
                                // message, restarts the camera preview and no preview screen opens.
                                startPreviewPicture(mPicPath);
                            } catch (Exception e) {
                                Log.d(TAG,  "保存图片失败");
                                Toast.makeText(ICBCTakePicAvtivity.this, "保存图片失败", Toast.LENGTH_SHORT).show();
                                if (null != mCamera) {
                                    mCamera.startPreview();
                                }
                            }
                            finally {
                                if (null != bos) {
                                    try {
                                        bos.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                                // Both bitmaps are recycled whether or not saving succeeded. From
                                // here on, the preview screen reads only the saved file.
                                bitmap.recycle();
                                croppedBitmap.recycle();
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * 跳到预览照片界面
     */
    private void startPreviewPicture(String picPath){
        Intent intent = new Intent();
        intent.setClass(ICBCTakePicAvtivity.this, ICBCPreviewPicActivity.class);
        intent.putExtra("icbc_pic_index", index);
        intent.putExtra("photo_path", picPath);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The preview screen returned OK after a successful upload. Its data, holding photo_path
        // and photo_url, gets the index added and goes to the caller. If data is null, this screen
        // still finishes but sets no result, so the caller sees RESULT_CANCELED.
        if(resultCode == RESULT_OK){
            if(null != data){
                data.putExtra("icbc_pic_index", index);
                setResult(RESULT_OK, data);
            }
            finish();
        }else{
            // Retake or back on the preview screen: the saved file is removed, so discarded shots
            // do not pile up on storage.
            if(!TextUtils.isEmpty(mPicPath)){
                File file = new File(mPicPath);
                if(file.exists()){
                    file.delete();
                }
            }
            mPicPath = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases again in case the surface callback has not run; releaseCamera does nothing once
        // the field is null.
        releaseCamera();
        orientationEventListener = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // One device model skips the orientation listener in both onStart and onStop, keeping
        // enable and disable paired. On that model, the JPEG rotation is never updated by the
        // listener.
        if(Build.MODEL.equals("OPPO A59m")){
            return;
        }
        orientationEventListener.enable();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(Build.MODEL.equals("OPPO A59m")){
            return;
        }
        orientationEventListener.disable();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        initCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        releaseCamera();
    }

    /**
     * 初始化摄像头
     */
    private void initCamera(){
        // Camera.open fails while another handle is still held, so any earlier camera is released
        // before a new surface opens it again.
        if(mCamera != null){
            releaseCamera();
        }
        //通过open方法初始化 Camera
        mCamera = Camera.open();
        if(null == mCamera){
            Toast.makeText(this, "未能获取到相机！", Toast.LENGTH_SHORT).show();
            return;
        }
        //通过SurfaceView显示取景画面
        try {
            // The display is attached before startPreview, and the parameters are applied in
            // between, so the chosen preview and picture sizes hold from the first frame.
            mCamera.setPreviewDisplay(mSurfaceHolder);
            configCameraParams();
            //开始预览
            mCamera.startPreview();
        } catch (IOException e) {
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    //配置相机参数
    private void configCameraParams(){
        Camera.Parameters parameters = mCamera.getParameters();
        // 判断是否横竖屏
        Configuration configuration = getResources().getConfiguration();
        // Any orientation other than landscape, including undefined, is treated as portrait, and
        // the preview is turned 90 degrees.
        if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            parameters.set("orientation", "portrait");
            mCamera.setDisplayOrientation(90);
        } else {
            parameters.set("orientation", "landscape");
            mCamera.setDisplayOrientation(0);
        }

        // 获取高分辨率
        Camera.Size camerasize = CameraSizeUtils.getPropPictureSize(parameters.getSupportedPictureSizes(), 1080);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Camera.Size previewsize = CameraSizeUtils.getCloselyPreSize(false, dm.heightPixels, dm.widthPixels, parameters.getSupportedPreviewSizes());

        // 设置高分辨率
        parameters.setPictureSize(camerasize.width, camerasize.height);
        // 设置预览分辨率
        parameters.setPreviewSize(previewsize.width, previewsize.height);
        // 设置手机自动对焦
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        //设置参数
        mCamera.setParameters(parameters);
    }


    //释放相机占用的资源
    private void releaseCamera(){
        if(mCamera != null){
            // The preview callback is cleared before the preview stops and the camera is released.
            // Nulling the field then makes later calls do nothing and lets takePhoto and
            // initCamera see that no camera is open.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 处理方向变换
     *
     * @param angle   方向
     * @param bitmap  原图
     * @return  正确方向的图片
     */
    private Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        Bitmap resultbitmap = null;
        try {
            resultbitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError ex) {
        }
        if (resultbitmap == null) {
            resultbitmap = bitmap;
        }
        // 释放资源
        if (bitmap != resultbitmap) {
            bitmap.recycle();
        }
        return resultbitmap;
    }

    /**
     * 获取手机方向
     */
    public class IOrientationEventListener extends OrientationEventListener {

        public IOrientationEventListener(Context context) {
            super(context);
        }
        @Override
        public void onOrientationChanged(int orientation) {

            // -1 means the orientation is unknown, for example when the phone lies flat; the last
            // rotation set stays in place.
            if (-1 == orientation) {
                return;
            }

            Camera.CameraInfo info =
                    new Camera.CameraInfo();
            // Reads the mounting angle and facing of camera 0.
            Camera.getCameraInfo(0, info);
            // Rounds to the nearest multiple of 90: 44 gives 0, 46 gives 90 and 350 gives 360,
            // which the modulo below turns into the same result as 0.
            orientation = (orientation + 45) / 90 * 90;
            int rotation = 0;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation = (info.orientation - orientation + 360) % 360;
            } else {
                // For the back camera the angles add, e.g. mounting 90 and device 270 give
                // (90+270)%360 = 0. The front camera subtracts instead, e.g. mounting 270 and
                // device 90 give (270-90+360)%360 = 180.
                rotation = (info.orientation + orientation) % 360;
            }
            Log.e("TAG","orientation: " + orientation);
            // The angle is computed even before the camera opens, but it is applied only while one
            // is open.
            if (null == mCamera) {
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            // setRotation affects only the JPEG that takePicture produces; the on-screen preview
            // is not turned.
            parameters.setRotation(rotation);
            mCamera.setParameters(parameters);
        }
    }
}
