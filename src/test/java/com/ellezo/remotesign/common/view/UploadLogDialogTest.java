/*
 * Checks two dialogs. The first test logs in and writes two log files into the nim/log folder
 * under the app's package name on external storage. Pressing OK on UploadLogDialog must then put
 * each file on the server under log/, with the user name joined straight onto the file name, and
 * close the dialog. The second test does no server work: it confirms that OpenLocationDialog's OK
 * button starts the system location-settings screen.
 */
package com.ellezo.remotesign.common.view;

import com.ellezo.remotesign.WithRemoteSignServer;
import static com.ellezo.remotesign.RemoteSignTestEnv.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stub.remotesign.RemoteSignServer;

/** NIM logs uploaded, location settings prompt. */
@RunWith(RobolectricTestRunner.class)
public class UploadLogDialogTest extends WithRemoteSignServer {
    @Test
    public void everyLogFileIsUploadedUnderTheUserNameThenTheDialogCloses() throws Exception {
        RemoteSignTestEnv.login("123456");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The files must be in place before the dialog is shown and clicked, and mkdirs creates
        // every missing parent folder on the way.
        File logDir = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + "/nim/log");
        logDir.mkdirs();
        Files.write(new File(logDir, "nim_1.log").toPath(), "first".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(logDir, "nim_2.log").toPath(), "second".getBytes(StandardCharsets.UTF_8));

        UploadLogDialog dialog = new UploadLogDialog(activity, "sales01");
        dialog.show();
        dialog.findViewById(R.id.tv_uploadlog_ok).performClick();
        // The upload completes asynchronously, so the test polls until the dialog closes. Server
        // paths have no separator between user and file name: user sales01 and file nim_1.log give
        // log/sales01nim_1.log.
        waitFor(() -> !dialog.isShowing());
        assertArrayEquals("first".getBytes(StandardCharsets.UTF_8), server.file("log/sales01nim_1.log"));
        assertArrayEquals("second".getBytes(StandardCharsets.UTF_8), server.file("log/sales01nim_2.log"));
    }

    @Test
    public void locationPromptOpensLocationSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpenLocationDialog dialog = new OpenLocationDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.tv_error_dialog_ok).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next.getAction());
    }
}
