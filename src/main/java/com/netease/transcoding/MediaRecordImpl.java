/*
 * Drives camera preview and recording, and reports each outcome to the app as a numbered message.
 * startPreview checks the video parameters, builds a VideoManager that captures into the given
 * view, and registers this object as its event sink. startRecord then checks the app key and the
 * started flag, creates a Recorder, makes it the frame sink and attaches any background music.
 * Capture and record callbacks call sendMessage, which posts through a handler holding only a weak
 * reference to this object; the handler then hands what and obj to the app's MessageHandler.
 */
package com.netease.transcoding;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.netease.transcoding.record.AudioCallback;
import com.netease.transcoding.record.MediaRecord;
import com.netease.transcoding.record.MessageHandler;
import com.netease.transcoding.record.VideoCallback;
import com.netease.transcoding.util.LogUtil;
import com.netease.vcloud.video.render.NeteaseView;

import java.lang.ref.WeakReference;

public class MediaRecordImpl implements EventSink, RecordCallbacks.Callback2 {
    /**
     * startRecord refuses to run while this is false, and a camera error sets it back to false.
     */
    public boolean started = false;
    public VideoManager videoManager = null;
    public MusicPlayer backgroundMusic;
    public HeadsetMonitor headsetReceiver;
    /**
     * Non-null from startRecord until onStopSuccess; while it is set, changeVideoPreview will not
     * change the capture format.
     */
    public Recorder recorder;
    public int cameraId = 0;

    public VideoCallback videoCallback;
    public AudioCallback audioCallback;
    public WeakHandler handler;
    public MessageHandler messageHandler;
    public MediaRecord.VideoPara videoPara;
    public Context context;
    public String appKey;

    public void changeVideoPreview(MediaRecord.VideoPara videoPara) {
        if (recorder != null) {
            LogUtil.instance().w("MediaRecordImpl", "changeVideoPreview failed because is startRecord");
            return;
        }

        if (videoPara == null) {
            LogUtil.instance().e("MediaRecordImpl", "startPreview failed because videoPara == null");
            onCameraError("startPreview failed because videoPara == null");
            return;
        }

        this.videoPara = videoPara;

        int width = this.videoPara.getWidth();
        int height = this.videoPara.getHeight();
        int fps = this.videoPara.getFps();

        // Expects startPreview to have created videoManager. setCaptureFormat keeps the manager's
        // stored format in step with the capturer's new one.
        if (videoManager.capturer != null) {
            LogUtil.instance().w("VideoManager", "changeCaptureFormat width: " + width + " height: " + height + " framerate: " + fps);
            videoManager.capturer.changeCaptureFormat(width, height, fps);
            videoManager.setCaptureFormat(width, height, fps);
        }
    }


    public void startRecord(String pathName){
        // The app key is checked first, so an invalid key is reported even when the camera is
        // open.
        if (!VerifyManager.SingletonHolder.INSTANCE.verify(appKey)) {
            LogUtil.instance().e("MediaRecordImpl", "startRecord MSG_INIT_RECORD_VERIFY_ERROR ");
            sendMessage(-1, "appkey illegal");
            return;
        }

        if (!started) {
            LogUtil.instance().e("MediaRecordImpl", "startRecord MSG_START_RECORD_ERROR ");
            sendMessage(1, "camera not opened");
            return;
        }

        // Without videoPara, the Recorder's size and rates stay as it was constructed.
        recorder = new Recorder(pathName, audioCallback);

        if(videoPara != null) {

            int width = videoPara.getWidth();
            int height = videoPara.getHeight();

            // Landscape uses the configured size as it is; portrait swaps width and height, so
            // 640x480 records as 480x640.
            boolean isUseBaseView = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (isUseBaseView) {
                width = videoPara.getWidth();
                height = videoPara.getHeight();
            } else {
                width = videoPara.getHeight();
                height = videoPara.getWidth();
            }

            recorder.width = width;
            recorder.height = height;
            recorder.frameRate = videoPara.getFps();
            recorder.bitRate = videoPara.getBitrate();
        }

        // Capture frames now flow to the recorder. The callback is set before startRecording, so
        // the start result reaches this object.
        videoManager.frameSink = recorder;
        recorder.setCallback(this);
        recorder.startRecording(true);

        // Music is attached last because setMusicPlayer needs both the recorder and the music
        // player.
        setMusicPlayer();
    }

    public final void setMusicPlayer() {
        LogUtil.instance().i("MediaRecordImpl", "setMusicPlayer");

        if (recorder != null && backgroundMusic != null) {
            recorder.setMusicPlayer(backgroundMusic);

            // The headset monitor is created only once. Its current state is read before
            // registering, so the recorder starts with the right headset flag.
            if (context != null && headsetReceiver == null) {
                headsetReceiver = new HeadsetMonitor();
                recorder.setHeadsetOn(headsetReceiver.isHeadsetOn(context));
                headsetReceiver.register(context, new MusicCallbackAdapter(this));
            }
        }
    }

    /**
     * Returns true only when there was background music to release; exceptions while stopping it
     * are swallowed.
     */
    public boolean releaseResources() {
        // Unregisters the headset receiver and clears its references, then tells the recorder no
        // headset is on.
        if (headsetReceiver != null) {
            if (headsetReceiver.receiver != null) {
                headsetReceiver.context.unregisterReceiver(headsetReceiver.receiver);
            }
            headsetReceiver.receiver = null;
            headsetReceiver.context = null;
            headsetReceiver.listener = null;
            headsetReceiver = null;
        }

        if (recorder != null) {
            recorder.setHeadsetOn(false);
        }

        if (backgroundMusic != null) {
            try {
                backgroundMusic.playing = false;
                backgroundMusic.released = true;
                if (backgroundMusic.decoder != null) {
                    backgroundMusic.decoder.stop();
                    backgroundMusic.decoder = null;
                }
                if (backgroundMusic.player != null && backgroundMusic.player.isPlaying()) {
                    backgroundMusic.player.stop();
                }
                if (backgroundMusic.player != null) {
                    backgroundMusic.player.release();
                }
                backgroundMusic.player = null;
                backgroundMusic = null;
            } catch (Exception e) {
                // errors while releasing the music player are ignored
            }
            return true;
        }

        return false;
    }

    public void startPreview(NeteaseView videoView, boolean isFrontMirror, MediaRecord.VideoPara videoPara) {

        if (videoPara == null) {
            LogUtil.instance().e("MediaRecordImpl", "startPreview failed because videoPara == null");
            onCameraError("startPreview failed because videoPara == null");
            return;
        }

        this.videoPara = videoPara;

        int width = this.videoPara.getWidth();
        int height = this.videoPara.getHeight();
        int fps = this.videoPara.getFps();
        int bitrate = this.videoPara.getBitrate();

        // Accepted ranges are width 352..1920, height 180..1080, fps 6..30 and a positive bitrate.
        // For example, 480x270 at 30 fps passes, while 320x240 fails on width.
        if (width < 352 || width > 1920 || height < 180 || height > 1080 || fps <= 5 || fps > 30 || bitrate <= 0) {
            LogUtil.instance().e("MediaRecordImpl", "startPreview failed because videoPara illegal");
            onCameraError("startPreview failed because videoPara illegal");
            return;
        }

        // Each call builds a new VideoManager from the stored cameraId and the mirror flag.
        videoManager = new VideoManager(context, isFrontMirror, videoCallback,cameraId);

        videoManager.eventSink = MediaRecordImpl.this;

        videoManager.attachView(videoView);

        // Capture starts only when the manager produced a capturer.
        if (videoManager.capturer != null) {
            videoManager.setCaptureFormat(width, height, fps);
            videoManager.capturer.startCapture(width, height, fps);
        }
    }

    public void startPreviewByQuality(NeteaseView videoView, boolean isFrontMirror, MediaRecord.VideoQuality videoQuality, boolean isFullScreen) {
        // Builds the parameters from a quality preset, then goes through the same checks as a
        // direct startPreview call.
        videoPara = VideoParaFactory.createVideoPara(videoQuality, isFullScreen);
        startPreview(videoView, isFrontMirror, videoPara);
    }

    @Override
    public void onAudioNoPermission() {
        LogUtil.instance().e("MediaRecordImpl", "onAudioNoPermission MSG_START_AUDIO_ERROR");
        sendMessage(3, null);
    }

    @Override
    public void onCameraCapture(Bitmap bitmap) {
        LogUtil.instance().i("MediaRecordImpl", "onCameraCapture bitmap = " + bitmap);

        sendMessage(9, bitmap);
    }

    @Override
    public void onCameraError(String error) {
        // Clearing started makes a later startRecord fail with the camera-not-opened message.
        started = false;
        LogUtil.instance().e("MediaRecordImpl", "onCameraError MSG_START_CAMERA_ERROR, " + error);
        sendMessage(2, error);
    }

    @Override
    public void onCameraNotSupportFlash() {
        LogUtil.instance().w("MediaRecordImpl", "onCameraNotSupportFlash MSG_CAMERA_NOT_SUPPORT_FLASH");
        sendMessage(8, null);
    }

    @Override
    public void onCameraSwitchDone(boolean frontCamera) {
        LogUtil.instance().i("MediaRecordImpl", "onCameraSwitchDone MSG_SWITCH_CAMERA_FINISHED front = " + frontCamera);
        sendMessage(7, frontCamera);
    }

    @Override
    public void onStartSuccess() {
        LogUtil.instance().i("MediaRecordImpl", "onStartSuccess MSG_START_RECORD_FINISHED");
        sendMessage(5, null);
    }

    @Override
    public void onStopSuccess(boolean isSuccess) {
        LogUtil.instance().i("MediaRecordImpl", "onStopSuccess MSG_STOP_RECORD_FINISHED success: " + isSuccess);
        // The recorder is detached after the message is queued, so the next startRecord builds a
        // fresh one and preview changes are allowed again.
        sendMessage(6, isSuccess);
        if (recorder != null) {
            recorder.setCallback((RecordCallbacks.Callback2) null);
            recorder = null;
        }
    }

    public MediaRecordImpl(MediaRecord.MediaRecordPara params) {
        this.appKey = params.getAppKey();
        context = params.getContext();
        messageHandler = params.getMessageHandler();
        // A Handler made with no arguments binds to the looper of the constructing thread, so
        // MessageHandler receives messages on that thread.
        handler = new WeakHandler(this);

        // startRecord's app key check depends on this initialisation.
        VerifyManager.SingletonHolder.INSTANCE.init(context);
    }

    public final void sendMessage(int what, Object obj) {
        if (handler != null) {
            LogUtil.instance().i("MediaRecordImpl", "sendMessage : " + what);
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }

    /**
     * 防止句柄的使用内存泄露问题
     */
    private static class WeakHandler extends Handler {
        /**
         * Messages that arrive after the owner has been garbage collected are logged and dropped,
         * not delivered.
         */
        public WeakReference<MediaRecordImpl> owner;

        public WeakHandler(MediaRecordImpl owner) {
            this.owner = new WeakReference<MediaRecordImpl>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaRecordImpl recorder = owner.get();
            if (recorder==null) {
                LogUtil.instance().w("MediaRecordImpl", LogMessageBuilder.create("handleMessage:  ").append(msg.what).append("  failed,because MediaRecordImpl released").toString());
                return;
            }

            // what and obj are passed on unchanged to the app-supplied MessageHandler.
            recorder.messageHandler.handleMessage(msg.what, msg.obj);
        }
    }
}
