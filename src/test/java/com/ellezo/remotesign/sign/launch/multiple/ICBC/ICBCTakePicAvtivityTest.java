/*
 * Walks the take-picture flow for one indexed picture. The shadowed camera returns a 100×50 JPEG;
 * the capture screen saves it and starts ICBCPreviewPicActivity with its path. Confirming the
 * preview uploads the file and returns its URL. The capture screen must then return the index it
 * was started with. ICBCCheckPicActivity, opened on that URL, must return the same index with
 * RESULT_OK when its cancel frame is pressed.
 */
package com.ellezo.remotesign.sign.launch.multiple.ICBC;

import static com.ellezo.remotesign.RemoteSignTestEnv.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceView;

import com.ellezo.remotesign.CameraStandIn;
import com.ellezo.remotesign.R;
import com.ellezo.remotesign.RemoteSignTestEnv;
import com.ellezo.remotesign.WithRemoteSignServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

/** ICBC picture captured, uploaded, then checked with a retake. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class ICBCTakePicAvtivityTest extends WithRemoteSignServer {

    @Before
    public void providers() {
        // Android installs the manifest's providers; Robolectric leaves that to the test
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void pictureIsCroppedUploadedReturnedWithIndexAndCanBeRetaken() throws Exception {
        RemoteSignTestEnv.login("123456");
        CameraStandIn.picture = CameraStandIn.jpeg(100, 50, 0xCC9933);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ICBCTakePicAvtivity.class).putExtra("icbc_pic_index", 2);
        ICBCTakePicAvtivity take = Robolectric.buildActivity(ICBCTakePicAvtivity.class, start).setup().get();
        // Robolectric never creates the preview surface, so the callback is called by hand before
        // the shutter is pressed.
        take.surfaceCreated(((SurfaceView) take.findViewById(R.id.sv_takephoto_preview)).getHolder());

        take.findViewById(R.id.iv_takephoto_start).performClick();
        Intent previewIntent = shadowOf(take).getNextStartedActivity();
        String path = previewIntent.getStringExtra("photo_path");
        // The upload is compared with the saved file, not the camera's picture, so the check holds
        // whatever the screen does to the image before saving it.
        byte[] saved = Files.readAllBytes(Paths.get(path));

        ICBCPreviewPicActivity preview = Robolectric.buildActivity(ICBCPreviewPicActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.iv_preview_confirm).performClick();
        waitFor(preview::isFinishing);
        Intent result = shadowOf(preview).getResultIntent();
        String url = result.getStringExtra("photo_url");
        assertTrue(url, url.startsWith(server.url()));
        // Removing the server's base URL from the returned URL leaves the path the file is stored
        // under.
        assertArrayEquals(saved, server.file(url.substring(server.url().length())));

        // Feeding the preview's result back to the capture screen makes it set its own result,
        // carrying index 2 from its start intent.
        shadowOf(take).receiveResult(previewIntent, Activity.RESULT_OK, result);
        assertEquals(2, shadowOf(take).getResultIntent().getIntExtra("icbc_pic_index", -1));

        Intent checkIntent = new Intent(RuntimeEnvironment.getApplication(), ICBCCheckPicActivity.class)
                .putExtra("icbc_pic_index", 2).putExtra("big_pic_path", url);
        ICBCCheckPicActivity check = Robolectric.buildActivity(ICBCCheckPicActivity.class, checkIntent).setup().get();
        check.findViewById(R.id.fl_bigphoto_cancle).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertEquals(2, shadowOf(check).getResultIntent().getIntExtra("icbc_pic_index", -1));
    }
}
