package com.netease.transcoding;

/**
 * Runs on the ImageFilter handler thread: filters the source into resultBitmap, then wakes the
 * caller waiting in getResultBitmap.
 */
public class ResultRunnable implements Runnable {
    public final ImageFilter effect;

    public ResultRunnable(ImageFilter effect) {
        this.effect = effect;
    }

    @Override
    public void run() {
        effect.applyFilter();
        synchronized (effect.lock) {
            effect.lock.notify();
        }
    }
}
