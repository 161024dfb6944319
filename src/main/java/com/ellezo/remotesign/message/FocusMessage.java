package com.ellezo.remotesign.message;

/**
 * 视频画面点击对焦的位置
 */
public class FocusMessage {
    private final float x;
    private final float y;

    public FocusMessage(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
