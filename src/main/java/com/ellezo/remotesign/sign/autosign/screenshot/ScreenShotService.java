/*
 * Runs the screen capture on Android 10 and above, where it has to happen in a foreground service.
 * The start Intent carries the permission result code, the permission Intent and the sign number.
 * The service creates a notification channel where needed, goes to the foreground with
 * notification 110, captures with Shotter, uploads the file and stops itself. onDestroy removes
 * the notification and posts ScreenShotMessage, which closes ScreenShotActivity.
 */
package com.ellezo.remotesign.sign.autosign.screenshot;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description 截屏服务依赖类 for android 10
 */
public class ScreenShotService extends Service {

    private String signOnReq;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null Intent has no capture data, so the service stops at once and asks not to be
        // restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // -1 is used when the code extra is missing.
        int code = intent.getIntExtra("code", -1);
        Intent data = intent.getParcelableExtra("data");
        signOnReq = intent.getStringExtra("signOn");

        // Make this service running in foreground, supplying the ongoing
        // notification to be shown to the user while in this state.
        String id = "110";
        String description = "机器面签正在截取屏幕内容";
        // Notification channels exist only from Android O on. The same channel id is created on
        // each start, which the NotificationManager accepts.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String name = "Sign ScreenShot";

            NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            //小红点颜色
            notificationChannel.setLightColor(Color.RED);
            //是否显示通知
            notificationChannel.setShowBadge(true);
            //公共可见
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notifiManger = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notifiManger.createNotificationChannel(notificationChannel);
        }

        // The builder uses the channel id created above; releases older than O ignore it.
        Notification notification = new NotificationCompat.Builder(getApplicationContext(), id)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("面签截屏")
                .setContentText(description)
                .setWhen(System.currentTimeMillis())
                .build();
        // Going to the foreground before the capture starts is what allows media projection to run
        // in a service on Android 10 and above.
        startForeground(110, notification);

        Shotter shotter = new Shotter(ScreenShotService.this, code, data);
        shotter.startScreenShot(new Shotter.OnShotListener() {
            @Override
            public void onFinish(String path) {
                uploadScreenShot(path);
                // Stopping right after the upload is queued triggers onDestroy and the
                // ScreenShotMessage, so the activity can finish.
                stopSelf();
            }
        });

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Stop the foreground service.
        stopForeground(true);
        // This is posted on every destroy, including after the null-Intent early stop, so the
        // waiting activity always gets it.
        EventBus.getDefault().post(new ScreenShotMessage());
        super.onDestroy();
    }


    /**
     * Builds the same request as ScreenShotActivity: "img" file part, optional "signOn", fixed
     * "fileType" of "1". An empty path or a missing file is skipped.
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
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
