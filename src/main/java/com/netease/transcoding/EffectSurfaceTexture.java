/*
 * Runs a dedicated handler thread that passes decoded video frames through a video effect and
 * draws them into a view. The constructor wraps a new GL texture in a SurfaceTexture and a Surface
 * for a decoder to write to. Each available frame posts a FrameDrawRunnable, which reads the
 * public fields for texture, size and matrix. unInitEffect drops queued work, posts an
 * EffectReleaseRunnable, waits on lock until that task signals, and then quits the looper.
 */
package com.netease.transcoding;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.Surface;

import com.netease.transcoding.util.LogUtil;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.effect.VideoEffectFactory;
import com.netease.vcloud.video.render.NeteaseView;

public class EffectSurfaceTexture implements SurfaceTexture.OnFrameAvailableListener {
    public Handler handler;
    public NeteaseView view;
    /**
     * FrameDrawRunnable skips frames while this is null, and it is null again after release.
     */
    public VideoEffect effect;

    public SurfaceTexture surfaceTexture;
    public Surface surface;

    /**
     * Placeholder replaced in the constructor by the id from GlTextureFactory.
     */
    public int textureId = 10;
    /**
     * Set by PreparedListener from the media size and zero until the player is prepared.
     */
    public int videoWidth;
    public int videoHeight;
    public final Object lock = new Object();

    /**
     * 4x4 texture transform that is refreshed from the SurfaceTexture on every drawn frame.
     */
    public float[] transformMatrix = new float[16];

    public static void initEffect(EffectSurfaceTexture effectSurface, Context context) {
        // Creates the effect once; a call made while one exists is ignored.
        if (effectSurface.effect == null) {
            effectSurface.effect = VideoEffectFactory.getVCloudEffect();
            effectSurface.effect.init(context, true, false);
            LogUtil.instance().i("DecodeSurfaceTexture", "initEffect useFilter: " + true);
        }
    }

    public final boolean postRunnable(Runnable runnable) {
        // The object itself is the message token and the delay is zero, so the task is posted to
        // run at once. Returns false once handler is cleared or its looper has quit.
        return handler != null && handler.postAtTime(runnable, EffectSurfaceTexture.this, SystemClock.uptimeMillis() + 0);
    }


    public EffectSurfaceTexture(NeteaseView view) {
        this.view = view;
        this.view.setUseTexture();

        HandlerThread videoThread = new HandlerThread("EffectThread");
        videoThread.start();
        handler = new Handler(videoThread.getLooper());

        postRunnable(new EffectInitTask(this));

        this.textureId = GlTextureFactory.createTexture();
        surfaceTexture = new SurfaceTexture(this.textureId);
        // Frame callbacks only post work; all drawing happens on the effect thread.
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
    }


    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        FrameDrawRunnable runnable = new FrameDrawRunnable(this, surfaceTexture);
        postRunnable(runnable);
    }

    /**
     * Blocks the caller until EffectReleaseRunnable has run, when that task could be posted.
     * Calling this on the effect thread would block the looper that has to run that task.
     */
    public final void unInitEffect() {
        synchronized (lock) {
            if (handler != null) {
                // Drops queued frame draws and any init task that has not run yet, so release is
                // the next task the thread runs.
                handler.removeCallbacksAndMessages(null);
            }

            LogUtil.instance().i("DecodeSurfaceTexture", "unInitEffect start");
            // The task is posted while lock is held, so it cannot notify before wait starts,
            // because it has to enter the same monitor.
            boolean posted = postRunnable(new EffectReleaseRunnable(this));

            try {
                LogUtil.instance().i("DecodeSurfaceTexture", "effect release wait");
                if (posted) {
                    // wait gives up the monitor, which lets EffectReleaseRunnable enter and
                    // notify.
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (handler != null) {
                // Clearing handler makes later postRunnable calls return false, frame callbacks
                // included.
                handler.getLooper().quit();
                handler = null;
            }
        }
    }

    public static NeteaseView getView(EffectSurfaceTexture effectSurfaceTexture){
        return  effectSurfaceTexture.view;
    }

    public static VideoEffect getEffect(EffectSurfaceTexture effectSurfaceTexture){
        return  effectSurfaceTexture.effect;
    }

    public static VideoEffect setEffect(EffectSurfaceTexture effectSurfaceTexture, VideoEffect videoEffect){
        effectSurfaceTexture.effect = videoEffect;
        return  videoEffect;
    }

    public static float[] getTransformMatrix(EffectSurfaceTexture effectSurfaceTexture){
        return  effectSurfaceTexture.transformMatrix;
    }

    public static int getTextureId(EffectSurfaceTexture effectSurfaceTexture){
        return  effectSurfaceTexture.textureId;
    }

    public static int getVideoWidth(EffectSurfaceTexture effectSurfaceTexture){
        return  effectSurfaceTexture.videoWidth;
    }

    public static int getVideoHeight(EffectSurfaceTexture effectSurfaceTexture){
        return  effectSurfaceTexture.videoHeight;
    }

    public static Object getLock(EffectSurfaceTexture effectSurfaceTexture){
        return effectSurfaceTexture.lock;
    }
}
