/*
 * Logs in twice against the per-test server. A wrong password must show the server's error text in
 * the error dialog, and the right password must finish LoginActivity with RESULT_OK.
 */
package com.ellezo.remotesign.login;

import com.ellezo.remotesign.WithRemoteSignServer;
import static com.ellezo.remotesign.RemoteSignTestEnv.errorDialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ellezo.remotesign.RemoteSignTestEnv;
import com.ellezo.remotesign.login.view.LoginActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.remotesign.RemoteSignServer;

/** Remote-sign account login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends WithRemoteSignServer {
    @Test
    public void wrongPasswordShowsServerMessageThenRightOneLogsIn() throws Exception {
        RemoteSignTestEnv.login("000000");
        assertEquals("账号或密码错误", errorDialogText());

        LoginActivity activity = RemoteSignTestEnv.login("123456");
        // Success shows only as the activity finishing with RESULT_OK for its caller.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
