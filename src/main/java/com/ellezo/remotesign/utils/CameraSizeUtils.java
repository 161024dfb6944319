/*
 * Picks camera sizes from a reported list: a preview size that matches the surface exactly or else
 * has the nearest aspect ratio, and a picture size by width threshold. Both return null for an
 * empty list.
 */
package com.ellezo.remotesign.utils;

import android.hardware.Camera;

import java.util.List;

/**
 * 相机尺寸选择
 */
public class CameraSizeUtils {

    /**
     * 选出宽高比最接近预览区域的预览尺寸，尺寸相同时直接返回
     *
     * @param isPortrait    是否竖屏
     * @param surfaceHeight 预览区域高
     * @param surfaceWidth  预览区域宽
     */
    public static Camera.Size getCloselyPreSize(boolean isPortrait, int surfaceHeight, int surfaceWidth,
                                                List<Camera.Size> preSizeList) {
        // 相机尺寸按横屏给出，竖屏时交换宽高再比较
        int reqWidth = isPortrait ? surfaceHeight : surfaceWidth;
        int reqHeight = isPortrait ? surfaceWidth : surfaceHeight;
        for (Camera.Size size : preSizeList) {
            if (size.width == reqWidth && size.height == reqHeight) {
                return size;
            }
        }
        // The ratio uses the swapped values, so a portrait surface 1920 high and 1080 wide gives
        // 1920/1080 ≈ 1.78, and a 1280x720 size then scores a diff of 0.
        float reqRatio = (float) reqWidth / reqHeight;
        Camera.Size result = null;
        float minDiff = Float.MAX_VALUE;
        for (Camera.Size size : preSizeList) {
            float diff = Math.abs((float) size.width / size.height - reqRatio);
            // Strict less-than keeps the earlier size on a tie.
            if (diff < minDiff) {
                minDiff = diff;
                result = size;
            }
        }
        return result;
    }

    /**
     * 选出宽度不小于 minWidth 的最小图片尺寸，没有时取最大的
     */
    public static Camera.Size getPropPictureSize(List<Camera.Size> sizeList, int minWidth) {
        Camera.Size result = null;
        Camera.Size largest = null;
        for (Camera.Size size : sizeList) {
            if (size.width >= minWidth && (result == null || size.width < result.width)) {
                result = size;
            }
            if (largest == null || size.width > largest.width) {
                largest = size;
            }
        }
        // Widths 640, 1280 and 1920 with minWidth 1000 give 1280; with minWidth 4000 none
        // qualifies, so 1920 is returned.
        return result != null ? result : largest;
    }
}
