// Stand-in for NetEase's GL video view (com.netease.vcloud.video.render.NeteaseView): a plain
// SurfaceView that remembers the last frame it was asked to draw (texture, matrix and size); it
// renders nothing, as there is no GL renderer here.
package com.netease.vcloud.video.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class NeteaseView extends SurfaceView {
    public boolean useTexture;
    public boolean fullScreen = true;
    public int frameWidth;
    public int frameHeight;
    public int lastTexture = -1;
    public float[] lastMatrix;
    public int framesDrawn;

    public NeteaseView(Context context) {
        super(context);
    }

    public NeteaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseTexture() {
        useTexture = true;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void init(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public void draw(int texture, float[] matrix, int width, int height) {
        lastTexture = texture;
        lastMatrix = matrix;
        frameWidth = width;
        frameHeight = height;
        framesDrawn++;
    }

    public void unInit() {
        lastTexture = -1;
        lastMatrix = null;
    }
}
