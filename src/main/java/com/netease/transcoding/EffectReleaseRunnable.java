/*
 * Runs on the effect thread to tear down the video effect. It then wakes the thread blocked in
 * unInitEffect by notifying the shared lock.
 */
package com.netease.transcoding;

import android.os.Build;

import com.netease.transcoding.util.LogUtil;

public class EffectReleaseRunnable implements Runnable {

    public final EffectSurfaceTexture effectSurface;

    public EffectReleaseRunnable(EffectSurfaceTexture effectSurface) {
        this.effectSurface = effectSurface;
    }

    @Override
    public void run() {
        LogUtil.instance().i("DecodeSurfaceTexture", "unInitEffect start runnable");
        if (EffectSurfaceTexture.getEffect(effectSurface) != null) {
            // unInit is only called above KITKAT_WATCH; on older versions the reference is just
            // cleared.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                EffectSurfaceTexture.getEffect(effectSurface).unInit();
            }
            EffectSurfaceTexture.setEffect(effectSurface, null);
        }

        // The notify happens even when no effect existed, so running this task always releases the
        // waiter.
        synchronized (EffectSurfaceTexture.getLock(effectSurface)){
            LogUtil.instance().i("DecodeSurfaceTexture", "effect release notify");
            EffectSurfaceTexture.getLock(effectSurface).notify();
        }
    }
}
