/*
 * Drives a VideoEffect on a dedicated handler thread. Each effect step is posted there as a
 * Runnable, and callers that need the outcome block on lock until it is notified. The constructor
 * starts the thread, prepares the optional preview view, then posts a SetupRunnable and waits.
 * setFilterType posts a FilterRunnable and getResultBitmap posts a ResultRunnable, each waiting on
 * lock. applyFilter sets resultBitmap from the effect's RGBA output, and the level setters do
 * nothing until videoEffect is non-null.
 */
package com.netease.transcoding;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.netease.transcoding.util.LogUtil;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.render.NeteaseView;

import java.nio.ByteBuffer;

public class ImageFilter {

    public Handler handler;

    public Context context;
    public Bitmap sourceBitmap;
    public Bitmap resultBitmap;

    public VideoEffect videoEffect;
    public NeteaseView view;

    public float[] colorMatrix = new float[] {
            1.f, 0.f, 0.f, 0.f,
            0.f, -1.f, 0.f, 0.f,
            0.f, 0.f, 1.f, 0.f,
            0.f, 1.f, 0.f, 1.f
    };

    public final Object lock = new Object();

    public ImageFilter(Context context, Bitmap src, NeteaseView view) {
        HandlerThread handlerThread = new HandlerThread("ImageEffectThread");
        handlerThread.start();
        // The handler is bound to the new thread's looper, so posted runnables run one after
        // another on that single thread.
        handler = new Handler(handlerThread.getLooper());

        this.context = context;
        this.sourceBitmap = src;
        this.resultBitmap = null;
        this.view = view;

        if (this.view != null) {
            view.setUseTexture();
            view.setFullScreen(false);

            int imgWidth = sourceBitmap.getWidth();
            int imgHeight = sourceBitmap.getHeight();

            // Any orientation other than landscape counts as portrait, and the view is then
            // initialised with width and height swapped.
            boolean portrait = this.context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
            if (portrait) {
                view.init(imgHeight, imgWidth);
            } else {
                view.init(imgWidth, imgHeight);
            }
            view.getHolder().addCallback(new SurfaceCallback(this) );
        }
        // Posting while holding lock means a runnable that notifies must first acquire lock, which
        // it can only do after wait() releases it, so the notify cannot come before the wait. With
        // no timeout, construction blocks until a notify or an interrupt.
        synchronized (lock) {
            post(new SetupRunnable(this));
            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final boolean post(Runnable r) {
        // Each message is tagged with this instance as its token and queued at the current uptime,
        // so it runs as soon as the thread is free. Returns false when there is no handler or
        // posting fails.
        return handler != null && handler.postAtTime(r, this, SystemClock.uptimeMillis() + 0);
    }

    public final void applyFilter() {
        int srcWidth = sourceBitmap.getWidth();
        int srcHeight = sourceBitmap.getHeight();
        byte[] result = videoEffect.filterBitmapToRGBA(sourceBitmap, srcWidth, srcHeight);
        try {
            // copyPixelsFromBuffer needs srcWidth * srcHeight * 4 bytes. Any failure, including a
            // null result, is logged, and resultBitmap may then hold an empty new bitmap or keep
            // its previous value.
            resultBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
            resultBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(result));
        } catch (Exception e) {
            LogUtil.instance().e("ImageFilter", "error", e);
        }
    }

    public synchronized void setFilterLevel(float level) {
        if (videoEffect != null) {
            videoEffect.setFilterLevel(level);
        }
    }

    public synchronized void setBeautyLevel(int level) {
        if (videoEffect != null) {
            videoEffect.setBeautyLevel(level);
        }
    }

    public synchronized void setFilterType(VideoEffect.FilterType type) {
        if (videoEffect != null) {
            synchronized (lock) {
                videoEffect.setFilterType(type);
                post(new FilterRunnable(this));
                try {
                    // The 500 ms limit lets the caller continue even if the render has not
                    // finished.
                    lock.wait(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public void refresh() {
        if (view == null) {
            return;
        }
        post(new RefreshRunnable(this));
    }

    public Bitmap getResultBitmap() {
        synchronized (lock) {
            post(new ResultRunnable(this));
            try {
                // With no timeout, the caller blocks until lock is notified. It returns whatever
                // resultBitmap holds at that point, which is null if it was never assigned.
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return resultBitmap;
        }
    }
}
