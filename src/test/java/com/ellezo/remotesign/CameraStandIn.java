/*
 * Replaces android.hardware.Camera under Robolectric so that taking a picture calls back at once
 * with whatever bytes the static picture field holds. jpeg builds such bytes: a single-colour
 * image of the given size, encoded as JPEG with the JVM's ImageIO. picture must be set before the
 * code under test takes a picture, and one value serves every camera.
 */
package com.ellezo.remotesign;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Stand-in for the camera device: a picture taken is the JPEG the tester gives. */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    /**
     * Static and shared by every shadowed camera; if no test sets it, the JPEG callback receives
     * null.
     */
    public static byte[] picture;

    @RealObject
    private Camera camera;

    /**
     * Runs synchronously on the caller's thread, the shutter callback first and then the JPEG
     * callback; the raw callback is never called.
     */
    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (jpeg != null) jpeg.onPictureTaken(picture, camera);
    }

    /** A JPEG of one colour, for the tester to give. */
    public static byte[] jpeg(int width, int height, int rgb) throws IOException {
        // TYPE_INT_RGB has no alpha, so rgb is read as 0xRRGGBB and any top byte is ignored.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Every pixel has the same colour, so the result depends only on size and rgb.
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
