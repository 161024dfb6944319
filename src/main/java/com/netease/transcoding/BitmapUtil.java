/*
 * Static helpers for image effects and small utilities: SDK-level checks, dp-to-pixel conversion,
 * block pixelation, bitmap overlay, joining two bytes into a 16-bit value, a box blur and
 * recursive directory creation. boxBlur writes its output transposed, so a caller gets a
 * two-dimensional blur by running it twice with width and height swapped; the second pass restores
 * the original layout. The methods keep no state between calls. Each returns a new bitmap or
 * value, except createNestedDirs, which creates directories on disk.
 */
package com.netease.transcoding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

import java.io.File;

public class BitmapUtil {

    public static boolean isApi18OrAbove() {
        return (Build.VERSION.SDK_INT >= 18);
    }

    public static int dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest integer: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Splits the image into 10-pixel square blocks and fills each block with the colour of the
     * source pixel at its top-left corner. The source is only read; the result is a new ARGB_8888
     * bitmap of the same size.
     */
    public static Bitmap pixelate(Bitmap src){
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float pixelSize = 10;
        // Despite the names, rows counts blocks along the width (x) and cols along the height (y).
        // ceil keeps a partial block at each far edge, so a 25x12 image gives rows = 3 and cols =
        // 2.
        int rows = (int) Math.ceil(width / pixelSize);
        int cols = (int) Math.ceil(height / pixelSize);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int pixel;
        Rect rect;
        for(int row = 0; row < rows; row++){
            for(int col = 0; col < cols; col++){
                // row * 10 is always below width because row < ceil(width / 10), so the sampled
                // coordinate stays inside the source.
                pixel = src.getPixel((int) (row * pixelSize), (int) (col * pixelSize));
                // Right and bottom edges are clipped to the bitmap: in the 25-wide example the
                // third block spans x 20 to 25 instead of 20 to 30.
                rect = new Rect(
                        (int) (row * pixelSize),
                        (int)(col * pixelSize),
                        (int) (row * pixelSize + pixelSize) > width ? width : (int) (row * pixelSize + pixelSize),
                        (int) (col * pixelSize + pixelSize) > height ? height : (int) (col * pixelSize + pixelSize));
                paint.setColor(pixel);
                canvas.drawRect(rect, paint);
            }
        }
        canvas.save();
        return bitmap;
    }

    /**
     * Draws bmp1 at the origin and bmp2 with its top-left corner at (x, y) into a new bitmap the
     * size of bmp1, so any part of bmp2 beyond those bounds is cut off. A null bmp1 returns null.
     */
    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2, int x, int y) {
        if(bmp1==null){
            return null;
        }
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2, x, y, null);
        canvas.save(Canvas.ALL_SAVE_FLAG );
        canvas.restore();
        return bmOverlay;
    }

    /**
     * Joins two bytes into one 16-bit value, with leftFirst putting left in the high byte. With
     * left 0x12 and right 0x34, true gives 0x1234 and false gives 0x3412.
     */
    public static short combineBytes(byte left, byte right, boolean leftFirst) {
        short result = 0;
        if (leftFirst) {
            // Masking with 0xFF stops sign extension, so a byte of -1 contributes 0x00FF rather
            // than 0xFFFF. The short is still negative when the high byte is 0x80 or more.
            result = (short) (result | (short) (left & 0xFF));
            result = (short) (result << 8);
            result = (short) (result | (short) (right & 0xFF));
        } else {
            result = (short) (result | (short) (right & 0xFF));
            result = (short) (result << 8);
            result = (short) (result | (short) (left & 0xFF));
        }
        return result;
    }

    // Horizontal box blur of each row; the result is written transposed (rows become columns).
    public static void boxBlur (int[] pixels, int[] blurPixels, int w, int h, int r) {
        int tsum, temp, readOffset, writeOffset ;
        int rsum,gsum,bsum,asum;
        int wm = w - 1;
        // The window covers r pixels on each side plus the centre, so r = 8 averages 17 pixels.
        int div = r * 2 + 1;

        // A lookup table replaces one division per channel: table[s] = s / div. Sums reach at most
        // 255 * div, which fits in the 256 * div entries; with div 17, a sum of 1700 maps to 100.
        int[] table = new int[256*div];
        for (int i = 0; i < 256*div; i++)
        {
            table[i] = (i / div);
        }

        readOffset = 0;
        for (int y = 0; y < h; y++)
        {
            rsum = gsum = bsum = asum = 0;
            // Seeds the sums with the window centred on x = 0. Positions left of the row are
            // clamped to pixel 0, so pixel 0 is counted r + 1 times.
            for(int i = -r; i <= r; i++) {
                temp = getPixel(pixels, readOffset, wm, i);

                int pixel = pixels[readOffset+temp];
                rsum += (pixel >> 16) & 0xff;
                gsum += (pixel >> 8) & 0xff;
                bsum += pixel & 0xff;
                asum += (pixel >> 24) & 0xff;
            }

            // The output index is x * h + y, so each input row becomes an output column and the
            // output holds h values per row.
            writeOffset  = y;
            for (int x = 0; x < w; x++) {
                blurPixels[writeOffset] =
                        (table[asum] << 24) | (table[rsum] << 16) |
                                (table[gsum] << 8) | (table[bsum]);

                // Slides the window one step right: it adds the pixel at x + r + 1 (clamped to the
                // last pixel) and removes the one at x - r (clamped to 0), matching the clamping
                // used for the seed sums.
                temp = getPixel(wm, x + r + 1);
                tsum = pixels[readOffset + temp];
                int outIndex = x - r;
                if (outIndex < 0) {
                    outIndex = 0;
                }
                int outPixel = pixels[readOffset + outIndex];
                // Both masked values are multiples of the channel's bit position, so the
                // arithmetic shift of their difference gives the exact signed change.
                rsum += ((tsum & 0x00ff0000) - (outPixel & 0x00ff0000)) >> 16;
                gsum += ((tsum & 0x0000ff00) - (outPixel & 0x0000ff00)) >> 8;
                bsum += ((tsum & 0x000000ff) - (outPixel & 0x000000ff));
                // Alpha is shifted down before subtracting, so the sign bit of the top byte never
                // enters the difference.
                asum += ((tsum >> 24) & 0xff) - ((outPixel >> 24) & 0xff);

                writeOffset += h;
            }

            readOffset += w;
        }
    }

    /**
     * Clamps i to the range 0..wm; pixels and rindex are not read.
     */
    private static int getPixel(int[] pixels, int rindex, int wm, int i) {
        int currentGValue = 0;
        if (i < 0) {
            currentGValue = 0;
        } else if (i > wm) {
            currentGValue = wm;
        } else {
            currentGValue = i;
        }
        return currentGValue;
    }

    /**
     * Clamps only the upper bound, since x + r + 1 is never negative.
     */
    private static int getPixel(int wm, int i2) {
        int currentGValue = 0;
        if (i2 > wm) {
            currentGValue = wm;
        } else {
            currentGValue = i2;
        }
        return currentGValue;
    }

    public static boolean isSdkAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    /**
     * Creates each slash-terminated segment of path as a directory, one level per recursive call,
     * under file, or relative to the working directory when file is null. A single leading slash
     * is dropped. Only segments followed by a slash are created: "a/b/" makes a and a/b, but "a/b"
     * makes only a. Returns false when the first segment has no slash or cannot be made; the
     * result reflects only the first level.
     */
    public static boolean createNestedDirs(File file, String path) {
        int index = path.indexOf("/");
        if (index == -1) {
            return false;
        } else if (index == 0) {
            path = path.substring(index+1, path.length());
            index = path.indexOf("/");
            if (index == -1) {
                return false;
            }
        }
        String p = path.substring(0, index);
        File f = file == null ? new File(p) : new File(file.getPath()+"/"+p);
        if (!f.exists()) {
            boolean mk = f.mkdir();
            if (!mk) {
                return  false;
            }
        }

        if (index < path.length()-1) {
            createNestedDirs(f, path.substring(index + 1, path.length()));
        }

        return true;
    }
}
