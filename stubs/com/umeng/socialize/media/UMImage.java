// Stand-in for Umeng's image media (com.umeng.socialize.media.UMImage): a drawable resource of the app.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
