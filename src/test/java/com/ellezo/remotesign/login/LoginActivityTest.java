package com.ellezo.remotesign.login;

import static com.ellezo.remotesign.RemoteSignTestEnv.errorDialogText;
import static com.ellezo.remotesign.RemoteSignTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.ellezo.remotesign.R;
import com.ellezo.remotesign.RemoteSignTestEnv;
import com.ellezo.remotesign.login.view.LoginActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.remotesign.RemoteSignServer;

/** R2: remote-sign account login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private RemoteSignServer server;

    @BeforeClass
    public static void beforeClass() {
        RemoteSignTestEnv.beforeClass();
    }

    @AfterClass
    public static void afterClass() {
        RemoteSignTestEnv.afterClass();
    }

    @Before
    public void setUp() throws Exception {
        server = RemoteSignTestEnv.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void wrongPasswordShowsServerMessageThenRightOneLogsIn() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_account)).setText("sales01");
        ((EditText) activity.findViewById(R.id.et_login_password)).setText("000000");
        activity.findViewById(R.id.btn_login_submit).performClick();
        waitFor(() -> errorDialogText() != null);
        assertEquals("账号或密码错误", errorDialogText());

        ((EditText) activity.findViewById(R.id.et_login_password)).setText("123456");
        activity.findViewById(R.id.btn_login_submit).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
