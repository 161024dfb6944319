/*
 * Replaces three platform pieces so that screen capture runs under Robolectric with the single
 * colour in screenColor. Manager returns a projection only for RESULT_OK. Projection skips the
 * real constructor, paints the capture surface once when a virtual display is requested and
 * returns no display. Frame answers getPlanes with one plane filled with that colour, built from
 * screenColor rather than read from the surface. screenColor therefore has to be set before frames
 * are read, and changing it changes every later frame.
 */
package com.ellezo.remotesign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageReader;

import java.nio.ByteBuffer;

/**
 * Stand-in for screen capture: a granted projection shows the screen the tester gives (one
 * colour, ARGB) on the capture surface; each frame read back holds that screen.
 */
public final class ScreenCaptureStandIn {
    /**
     * An ARGB int shared by all three shadows; Frame reads it again on each getPlanes call.
     */
    public static int screenColor;

    private ScreenCaptureStandIn() {
    }

    @Implements(MediaProjectionManager.class)
    public static class Manager {
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
            // Any other result code gives null, so a refused capture looks like no projection.
            return resultCode == android.app.Activity.RESULT_OK ? new MediaProjection(RuntimeEnvironment.getApplication(), null) : null;
        }
    }

    @Implements(MediaProjection.class)
    public static class Projection {
        /**
         * Left empty, so the real constructor's setup is skipped and the null IMediaProjection
         * passed by Manager is never touched.
         */
        @Implementation
        protected void __constructor__(Context context, IMediaProjection impl, DisplayManager displayManager) {
        }

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                                      Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            // Draws once per call; the caller gets a null VirtualDisplay back.
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawColor(screenColor);
            surface.unlockCanvasAndPost(canvas);
            return null;
        }

        /**
         * Nothing to release.
         */
        @Implementation
        protected void stop() {
        }
    }

    /**
     * Named by string because the nested SurfaceImage class cannot be referenced from here.
     */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class Frame extends ShadowImageReader.ShadowSurfaceImage {
        @Implementation
        protected Image.Plane[] getPlanes() {
            final int width = getWidth();
            // Four bytes per pixel: a 2 by 2 frame takes 16 bytes.
            final ByteBuffer buffer = ByteBuffer.allocate(width * getHeight() * 4);
            while (buffer.hasRemaining()) {
                // Each pixel goes out as R, G, B, A taken from the ARGB int: 0xFF102030 gives
                // 0x10, 0x20, 0x30, 0xFF. The byte cast keeps the low eight bits after each shift.
                buffer.put((byte) (screenColor >> 16)).put((byte) (screenColor >> 8)).put((byte) screenColor)
                        .put((byte) (screenColor >>> 24));
            }
            // Puts the position back at 0, so a reader starts at the first pixel.
            buffer.rewind();
            return new Image.Plane[]{new Image.Plane() {
                @Override
                public int getRowStride() {
                    // Rows are packed with no padding: width times four bytes.
                    return width * 4;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            }};
        }
    }
}
