package com.netease.transcoding;

import android.view.SurfaceHolder;

/**
 * Redraws the filtered image whenever the view's surface is created or resized.
 */
public class SurfaceCallback implements SurfaceHolder.Callback {
    public final ImageFilter effect;

    public SurfaceCallback(ImageFilter effect) {
        this.effect = effect;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        effect.refresh();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        effect.refresh();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
