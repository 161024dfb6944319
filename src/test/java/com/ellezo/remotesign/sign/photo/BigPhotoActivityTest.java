/*
 * Opens BigPhotoActivity on a 40×30 JPEG written to the app cache, passing the path and a true
 * direction flag as extras. It checks that the image view shows a bitmap 40 pixels wide. Pressing
 * the cancel frame must finish the screen with RESULT_OK and return the same direction flag. No
 * server is involved.
 */
package com.ellezo.remotesign.sign.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ellezo.remotesign.CameraStandIn;
import com.ellezo.remotesign.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** A shot photo shown full screen; retake returns its direction. */
@RunWith(RobolectricTestRunner.class)
public class BigPhotoActivityTest {

    @Test
    public void localPhotoIsShownAndRetakeReturnsItsDirection() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "front.jpg");
        Files.write(photo.toPath(), CameraStandIn.jpeg(40, 30, 0x999999));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigPhotoActivity.class)
                .putExtra("big_pic_path", photo.getAbsolutePath()).putExtra("big_pic_direction", true);
        BigPhotoActivity activity = Robolectric.buildActivity(BigPhotoActivity.class, intent).setup().get();

        BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_bigphoto)).getDrawable();
        assertNotNull(shown);
        // The width ties the shown bitmap to the 40-pixel file written above.
        assertEquals(40, shown.getBitmap().getWidth());

        activity.findViewById(R.id.fl_bigphoto_cancle).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The false default makes this check fail if the extra is missing.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("big_pic_direction", false));
    }
}
