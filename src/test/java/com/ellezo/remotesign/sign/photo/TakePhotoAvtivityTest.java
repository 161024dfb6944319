/*
 * Covers the photo screen in two cases. In the first, the shadowed camera returns a 64×48 JPEG,
 * and pressing the shutter saves exactly those bytes and starts PreviewPicActivity. Confirming the
 * preview uploads the bytes and returns their server URL, and feeding that result back makes
 * TakePhotoAvtivity return the same URL with RESULT_OK. In the second, the screen is finished and
 * destroyed right after its surface is created, and its private mCamera field must still be null
 * afterwards.
 */
package com.ellezo.remotesign.sign.photo;

import com.ellezo.remotesign.WithRemoteSignServer;
import static com.ellezo.remotesign.RemoteSignTestEnv.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;

import com.ellezo.remotesign.CameraStandIn;
import com.ellezo.remotesign.R;
import com.ellezo.remotesign.RemoteSignTestEnv;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import stub.remotesign.RemoteSignServer;

/** Take a photo, preview it and upload it to OSS. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class TakePhotoAvtivityTest extends WithRemoteSignServer {
    @Test
    public void photoTakenIsPreviewedUploadedAndReturned() throws Exception {
        RemoteSignTestEnv.login("123456");
        CameraStandIn.picture = CameraStandIn.jpeg(64, 48, 0x3366CC);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TakePhotoAvtivity.class).putExtra("photo_direction", true);
        TakePhotoAvtivity take = Robolectric.buildActivity(TakePhotoAvtivity.class, start).setup().get();
        SurfaceView surface = take.findViewById(R.id.sv_takephoto_preview);
        // The surface callback is invoked by hand, since Robolectric does not create the surface.
        // Idling the looper for 500 ms then lets any delayed work queued by the callback run
        // before the shutter is pressed.
        take.surfaceCreated(surface.getHolder());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        take.findViewById(R.id.iv_takephoto_start).performClick();
        Intent previewIntent = shadowOf(take).getNextStartedActivity();
        String path = previewIntent.getStringExtra("photo_path");
        // Byte-for-byte equality shows the screen writes the camera's JPEG unchanged.
        assertArrayEquals(CameraStandIn.picture, Files.readAllBytes(Paths.get(path)));

        PreviewPicActivity preview = Robolectric.buildActivity(PreviewPicActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.iv_preview_confirm).performClick();
        waitFor(preview::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        Intent result = shadowOf(preview).getResultIntent();
        String url = result.getStringExtra("photo_url");
        assertTrue(url, url.startsWith(server.url()));
        // Removing the server's base URL from the returned URL gives the stored path, whose bytes
        // must equal the camera's picture.
        assertArrayEquals(CameraStandIn.picture, server.file(url.substring(server.url().length())));

        shadowOf(take).receiveResult(previewIntent, Activity.RESULT_OK, result);
        assertEquals(Activity.RESULT_OK, shadowOf(take).getResultCode());
        assertEquals(url, shadowOf(take).getResultIntent().getStringExtra("photo_url"));
    }

    @Test
    public void leavingBeforeTheCameraOpensLeavesItClosed() throws Exception {
        ActivityController<TakePhotoAvtivity> screen = Robolectric.buildActivity(TakePhotoAvtivity.class).setup();
        SurfaceView surface = screen.get().findViewById(R.id.sv_takephoto_preview);
        screen.get().surfaceCreated(surface.getHolder());
        screen.get().finish();
        // Finishing and destroying happen before the 500 ms idle, so any work the surface callback
        // queued runs only after the screen is gone.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The field is private, so it is read by reflection; null means no camera object is held
        // once the screen is gone.
        Field camera = TakePhotoAvtivity.class.getDeclaredField("mCamera");
        camera.setAccessible(true);
        assertNull(camera.get(screen.get()));
    }
}
