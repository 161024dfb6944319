package com.netease.transcoding;

/**
 * Runs first on the effect thread: creates the effect with the view's context.
 */
public class EffectInitTask implements Runnable {
    public final EffectSurfaceTexture effectSurface;

    public EffectInitTask(EffectSurfaceTexture effectSurface) {
        this.effectSurface = effectSurface;
    }

    @Override
    public void run() {
        if (EffectSurfaceTexture.getView(effectSurface) != null) {
            EffectSurfaceTexture.initEffect(effectSurface, EffectSurfaceTexture.getView(effectSurface).getContext());
        }
    }
}
