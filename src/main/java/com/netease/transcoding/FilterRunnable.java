/*
 * Runs on ImageFilter's handler thread, rendering the source bitmap through the video effect to a
 * texture twice. It then notifies lock, waking setFilterType, which waits at most 500 ms.
 */
package com.netease.transcoding;

public class FilterRunnable implements Runnable {
    public final ImageFilter effect;

    public FilterRunnable(ImageFilter effect) {
        this.effect = effect;
    }

    @Override
    public void run() {
        int srcWidth = effect.sourceBitmap.getWidth();
        int srcHeight = effect.sourceBitmap.getHeight();
        for(int i = 0; i < 2; i++) {
            effect.videoEffect.filterBitmapToTexture(effect.sourceBitmap, srcWidth, srcHeight);
        }
        synchronized (effect.lock) {
            effect.lock.notify();
        }
    }
}
