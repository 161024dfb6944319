/*
 * Handles one available frame on the effect thread: latches it into the GL texture, runs it
 * through the effect and draws the result to the view.
 */
package com.netease.transcoding;

import android.graphics.SurfaceTexture;
import android.view.View;

public class FrameDrawRunnable implements Runnable {
    public final SurfaceTexture texture;
    public final EffectSurfaceTexture effectSurface;

    public FrameDrawRunnable(EffectSurfaceTexture effectSurface, SurfaceTexture texture) {
        this.effectSurface = effectSurface;
        this.texture = texture;
    }

    @Override
    public void run() {
        // Before the effect exists or after release, the frame is skipped without calling
        // updateTexImage.
        if(EffectSurfaceTexture.getView(effectSurface) == null || EffectSurfaceTexture.getEffect(effectSurface) == null){
            return;
        }

        texture.updateTexImage();

        texture.getTransformMatrix(EffectSurfaceTexture.getTransformMatrix(effectSurface));

        // filterTexture returns the id of the texture that holds the filtered output, and that id
        // is what gets drawn.
        int texTmpInt = EffectSurfaceTexture.getEffect(effectSurface).filterTexture(EffectSurfaceTexture.getTextureId(effectSurface),
                EffectSurfaceTexture.getVideoWidth(effectSurface), EffectSurfaceTexture.getVideoHeight(effectSurface));

        // A hidden view still consumes and filters the frame; only the draw is skipped.
        if(EffectSurfaceTexture.getView(effectSurface).getVisibility() == View.VISIBLE) {
            EffectSurfaceTexture.getView(effectSurface).draw(texTmpInt, EffectSurfaceTexture.getTransformMatrix(effectSurface),
                    EffectSurfaceTexture.getVideoWidth(effectSurface), EffectSurfaceTexture.getVideoHeight(effectSurface));
        }
    }
}
