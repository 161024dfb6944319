/*
 * Runs the auto-sign screen capture end to end with native graphics and shadowed screen-capture
 * classes. ScreenShotActivity asks for capture consent, and an OK result makes it start
 * ScreenShotService with the sign number. The test builds the service from that intent and waits
 * for exactly one image under files/screenshot/SN77/ on the server. It checks one pixel's colour
 * and expects the service to stop itself, with the activity finished once the service is
 * destroyed.
 */
package com.ellezo.remotesign.sign.autosign.screenshot;

import com.ellezo.remotesign.WithRemoteSignServer;
import static com.ellezo.remotesign.RemoteSignTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.ellezo.remotesign.RemoteSignTestEnv;
import com.ellezo.remotesign.ScreenCaptureStandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.stream.Collectors;

import stub.remotesign.RemoteSignServer;

/** Auto-sign screen capture, taken in the foreground service and uploaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ScreenCaptureStandIn.Manager.class, ScreenCaptureStandIn.Projection.class, ScreenCaptureStandIn.Frame.class})
public class ScreenShotActivityTest extends WithRemoteSignServer {
    @Test
    public void grantedCaptureIsUploadedUnderTheSignNumberAndClosesThePage() throws Exception {
        RemoteSignTestEnv.login("123456");
        // red == blue: the host's bitmaps keep BGRA where a device keeps RGBA
        ScreenCaptureStandIn.screenColor = 0xFF55AA55;
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ScreenShotActivity.class).putExtra("autosign_signon", "SN77");
        ScreenShotActivity activity = Robolectric.buildActivity(ScreenShotActivity.class, start).setup().get();

        // The first activity started for result is taken as the consent request. Answering it with
        // RESULT_OK is what leads the activity to start the service.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, new Intent());
        Intent serviceIntent = shadowOf(activity).getNextStartedService();
        assertEquals("SN77", serviceIntent.getStringExtra("signOn"));

        // Robolectric does not run started services by itself, so the service is created and given
        // one start command by hand, with start id 1.
        ServiceController<ScreenShotService> service = Robolectric.buildService(ScreenShotService.class, serviceIntent).create().startCommand(0, 1);
        waitFor(() -> server.filePaths().stream().anyMatch(p -> p.startsWith("files/screenshot/SN77/")));
        List<String> shots = server.filePaths().stream().filter(p -> p.startsWith("files/screenshot/SN77/")).collect(Collectors.toList());
        assertEquals(1, shots.size());
        byte[] png = server.file(shots.get(0));
        // The pixel at (5, 5) of the decoded upload must equal the colour the shadowed capture
        // produced, so the image reached the server with its colours unchanged.
        assertEquals(ScreenCaptureStandIn.screenColor, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(5, 5));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        service.destroy();
        // Finishing is checked only after the service is destroyed, as the test expects the page
        // to be closed by then.
        assertTrue(activity.isFinishing());
    }
}
