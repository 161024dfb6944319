package com.netease.transcoding;

/**
 * Runs on the ImageFilter handler thread: renders the filtered source and draws it on the view.
 */
public class RefreshRunnable implements Runnable {
    public final ImageFilter effect;

    public RefreshRunnable(ImageFilter effect) {
        this.effect = effect;
    }

    @Override
    public void run() {
        if (effect.videoEffect == null || effect.view == null) {
            return;
        }
        int width = effect.sourceBitmap.getWidth();
        int height = effect.sourceBitmap.getHeight();
        int texture = effect.videoEffect.filterBitmapToTexture(effect.sourceBitmap, width, height);
        effect.view.draw(texture, effect.colorMatrix, width, height);
    }
}
