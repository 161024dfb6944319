/*
 * Prepares the layers of a MosaicView from a source bitmap. init stores the view and source, sets
 * the source as the background and a pixelated copy as the mosaic layer, and clamps the brush
 * width. setMosaicType replaces the mosaic layer with a pixelated, scaled-style or box-blurred
 * version of the source, while the other setters pass their values on. Each setter does nothing
 * until init has succeeded, because mosaicView stays null before that.
 */
package com.netease.transcoding;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.netease.transcoding.image.ImageEditer;
import com.netease.transcoding.image.mosaic.MosaicUtil.MosaicMode;
import com.netease.transcoding.image.mosaic.MosaicView;
import com.netease.transcoding.util.LogUtil;

public class ImageMosaic {

    public Bitmap sourceBitmap;
    public MosaicView mosaicView;

    public void setMosaicType(ImageEditer.MosaicType type, Bitmap mosaic) {
        LogUtil.instance().i("ImageMosaic", "setType: " + type + " bitmap: " + mosaic);
        if (mosaicView != null) {
            switch (type) {
                case PIXELATE:
                    Bitmap bitmap = BitmapUtil.pixelate(sourceBitmap);
                    mosaicView.setMosaicResource(bitmap);
                    break;
                case STYLE:
                    // A null mosaic leaves the current mosaic layer unchanged.
                    if (mosaic != null) {
                        int srcWidth = sourceBitmap.getWidth();
                        int srcHeight = sourceBitmap.getHeight();

                        int mosaicWidth = mosaic.getWidth();
                        int mosaicHeight = mosaic.getHeight();

                        Matrix matrix = new Matrix();
                        // Scales each axis independently to the source size: a 100x50 mosaic over
                        // a 400x300 source is stretched by 4 horizontally and 6 vertically.
                        matrix.postScale((float)srcWidth / mosaicWidth, (float)srcHeight / mosaicHeight);

                        Bitmap filteredBitmap = Bitmap.createBitmap(mosaic, 0, 0, mosaicWidth, mosaicHeight, matrix, true);
                        mosaicView.setMosaicResource(filteredBitmap);
                    }
                    break;
                case BLUR:
                    int srcWidth = sourceBitmap.getWidth();
                    int srcHeight = sourceBitmap.getHeight();

                    int srcSize = srcWidth * srcHeight;
                    int[] pixels = new int[srcSize];
                    int[] pixelsBak = new int[srcSize];

                    Bitmap background = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
                    sourceBitmap.getPixels(pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);

                    // The first boxBlur blurs rows and writes the transposed image into pixelsBak.
                    // The second, with width and height swapped, blurs the original columns and
                    // transposes back, leaving pixels in source layout with a 17-pixel (radius 8)
                    // blur both ways.
                    for(int i = 0; i < 1; i++) {
                        BitmapUtil.boxBlur(pixels, pixelsBak, srcWidth, srcHeight, 8);
                        BitmapUtil.boxBlur(pixelsBak, pixels, srcHeight, srcWidth, 8);
                    }

                    background.setPixels(pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);

                    mosaicView.setMosaicResource(background);
                    break;
            }
        }
    }

    public void setMosaicSize(int size) {
        LogUtil.instance().i("ImageMosaic", "setSize: " + size);
        if (mosaicView != null) {
            // The brush width is clamped to 5..100, so 3 becomes 5 and 150 becomes 100.
            if (size < 5) {
                size = 5;
            } else if (size > 100) {
                size = 100;
            }
            mosaicView.setMosaicBrushWidth(size);
        }
    }

    public void setMosaicMode(MosaicMode mode) {
        LogUtil.instance().i("ImageMosaic", "setMode: " + mode);
        if (mosaicView != null) {
            mosaicView.setMosaicMode(mode);
        }
    }

    public boolean init(MosaicView view, Bitmap src, int size) {
        // A null argument returns false and keeps any earlier view and source.
        if (view == null || src == null) {
            LogUtil.instance().e("ImageMosaic", "ImageMosaic init failed: view == null || src == null");
            return false;
        }

        this.sourceBitmap = src;
        this.mosaicView = view;

        if (size < 5) {
            size = 5;
        } else if (size > 100) {
            size = 100;
        }

        mosaicView.setMosaicBackgroundResource(sourceBitmap);

        // The mosaic layer starts pixelated, matching setMosaicType with PIXELATE.
        Bitmap bitmap = BitmapUtil.pixelate(sourceBitmap);
        mosaicView.setMosaicResource(bitmap);

        mosaicView.setMosaicBrushWidth(size);

        return true;
    }
}
