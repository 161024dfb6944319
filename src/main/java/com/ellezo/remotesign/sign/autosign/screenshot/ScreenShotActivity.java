/*
 * Takes one screenshot for auto signing from a transparent activity and uploads it with the sign
 * number. The activity asks for screen-capture permission through MediaProjectionManager. On
 * Android 10 and above it hands the granted Intent to ScreenShotService and finishes when that
 * service posts ScreenShotMessage. Below Android 10 it captures with Shotter itself, uploads the
 * file and finishes. Below Lollipop it only shows a toast.
 */
package com.ellezo.remotesign.sign.autosign.screenshot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.ellezo.remotesign.R;
import com.ellezo.remotesign.bean.result.BaseResult;
import com.ellezo.remotesign.message.ScreenShotMessage;
import com.ellezo.remotesign.request.RequestService;
import com.ellezo.remotesign.request.RetrofitHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description 请求屏幕截图
 */
public class ScreenShotActivity extends Activity {

    /**
     * The request code that onActivityResult uses to recognise the capture-permission result.
     */
    public static final int REQUEST_MEDIA_PROJECTION = 10387;

    /**
     * The sign number from the "autosign_signon" extra. It is either forwarded to the service or
     * sent as the upload's "signOn" field.
     */
    private String signOnReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView. The transparent, undimmed window
        // keeps this activity from covering what is being captured.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0f);

        signOnReq = getIntent().getStringExtra("autosign_signon");
        requestScreenShot();

        setContentView(R.layout.empty);

        // Registered so the ScreenShotMessage posted by the service's onDestroy closes this
        // activity.
        EventBus.getDefault().register(this);
    }

    public void requestScreenShot() {

        // MediaProjection only exists from Lollipop on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Intent captureIntent = createScreenCaptureIntent();
            startActivityForResult(captureIntent, REQUEST_MEDIA_PROJECTION);
        } else {
            toast("版本过低,无法截屏");
        }
    }

    private Intent createScreenCaptureIntent() {
        return ((MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .createScreenCaptureIntent();
    }

    private void toast(String info) {
        Toast.makeText(this, info, Toast.LENGTH_LONG).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_MEDIA_PROJECTION == requestCode) {
            // A denial, any other non-OK result, or missing data all just close the activity
            // without a capture.
            if (resultCode != RESULT_OK || data == null) {
                if (resultCode == RESULT_CANCELED) {
                    finish();
                } else {
                    finish();
                }
            } else {
                // The result code and the permission Intent are passed to the foreground service;
                // this activity stays open until ScreenShotMessage arrives.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Android 10 及以上需在前台服务中截屏
                    Intent intent = new Intent(this, ScreenShotService.class);
                    intent.putExtra("code", resultCode);
                    intent.putExtra("data", data);
                    intent.putExtra("signOn", signOnReq);
                    startForegroundService(intent);
                } else {
                    // The capture runs in the activity here. finish is called right after the
                    // upload is queued, so it does not wait for the upload to complete.
                    Shotter shotter = new Shotter(ScreenShotActivity.this, resultCode, data);
                    shotter.startScreenShot(new Shotter.OnShotListener() {
                        @Override
                        public void onFinish(String path) {
                            uploadScreenShot(path);
                            finish();
                        }
                    });
                }
            }
        }
    }

    /**
     * Skips an empty path or a missing file. Otherwise it sends a multipart "img" part named after
     * the file, a "signOn" field only when the sign number is non-empty, and a fixed "fileType" of
     * "1".
     */
    private void uploadScreenShot(String url) {
        if (TextUtils.isEmpty(url))
            return;

        File file = new File(url);
        if (!file.exists())
            return;

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part imgPart = MultipartBody.Part.createFormData("img", file.getName(), requestBody);
        Map<String, RequestBody> paramPart = new HashMap<>();
        if (!TextUtils.isEmpty(signOnReq))
            paramPart.put("signOn", RequestBody.create(MediaType.parse("text/plain"), signOnReq));
        paramPart.put("fileType", RequestBody.create(MediaType.parse("text/plain"), "1"));

        // The request is queued asynchronously, and both callbacks are empty, so the upload result
        // does not change the flow.
        RetrofitHelper.getInstance().create(RequestService.class).uploadScreenShot(imgPart, paramPart).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no further ScreenShotMessage reaches this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onScreenShotFinish(ScreenShotMessage screenShotMessage) {
        finish();
    }
}
