// Stand-in for NetEase's GL effect renderer (com.netease.vcloud.video.effect.VideoEffect). There is
// no GPU here: bitmaps get the chosen filter as a plain colour transform of their pixels, blended
// with the original by the filter level; textures pass through unchanged, and the colour
// adjustments (brightness...) are only kept.
package com.netease.vcloud.video.effect;

import android.content.Context;
import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Filters run on the CPU, not on a GPU as in the library: each pixel is grayed with weights 0.299,
 * 0.587 and 0.114, or sepia-mixed, then blended with the original by the level clamped to 0..1 and
 * capped at 255. Beauty and colour settings are only stored, and filterBitmapToTexture keeps its
 * result in textureBitmap and returns a fixed 1.
 */
public class VideoEffect {
    public enum FilterType { NONE, GRAY, SEPIA }

    public FilterType filterType = FilterType.NONE;
    public float filterLevel = 1f;
    public int beautyLevel;
    public float brightness, saturation = 1f, contrast = 1f, hue, sharpen;
    public boolean initialized;
    /** the last bitmap drawn to the "texture" by filterBitmapToTexture */
    public Bitmap textureBitmap;

    public void init(Context context, boolean useFilter, boolean useBeauty) {
        initialized = true;
    }

    public void unInit() {
        initialized = false;
        textureBitmap = null;
    }

    public void setFilterType(FilterType type) {
        filterType = type;
    }

    public void setFilterLevel(float level) {
        filterLevel = level;
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    public void setBrightness(float v) { brightness = v; }

    public void setSaturation(float v) { saturation = v; }

    public void setContrast(float v) { contrast = v; }

    public void setHue(float v) { hue = v; }

    public void setSharpen(float v) { sharpen = v; }

    public int filterTexture(int texture, int width, int height) {
        return texture;
    }

    public int filterBitmapToTexture(Bitmap bitmap, int width, int height) {
        int[] pixels = filter(bitmap, width, height);
        textureBitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return 1;
    }

    /** width*height*4 bytes in the ARGB_8888 bitmap memory layout */
    public byte[] filterBitmapToRGBA(Bitmap bitmap, int width, int height) {
        Bitmap filtered = Bitmap.createBitmap(filter(bitmap, width, height), width, height, Bitmap.Config.ARGB_8888);
        ByteBuffer bytes = ByteBuffer.allocate(width * height * 4);
        filtered.copyPixelsToBuffer(bytes);
        return bytes.array();
    }

    private int[] filter(Bitmap bitmap, int width, int height) {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        float level = Math.max(0f, Math.min(1f, filterLevel));
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            float nr = r, ng = g, nb = b;
            if (filterType == FilterType.GRAY) {
                nr = ng = nb = 0.299f * r + 0.587f * g + 0.114f * b;
            } else if (filterType == FilterType.SEPIA) {
                nr = 0.393f * r + 0.769f * g + 0.189f * b;
                ng = 0.349f * r + 0.686f * g + 0.168f * b;
                nb = 0.272f * r + 0.534f * g + 0.131f * b;
            }
            pixels[i] = (p & 0xff000000) | (mix(r, nr, level) << 16) | (mix(g, ng, level) << 8) | mix(b, nb, level);
        }
        return pixels;
    }

    private static int mix(int from, float to, float level) {
        return Math.min(255, Math.round(from + (to - from) * level));
    }
}
