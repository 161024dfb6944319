// Stand-in for PictureSelector 2.5 (com.luck.picture.lib.engine.ImageEngine): how the picker
// draws a picture file into an ImageView, supplied by the app.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
