/*
 * Drives the password-change screen end to end against the per-test server that
 * WithRemoteSignServer starts and stops. It logs in with the current password, fills the old, new
 * and confirmation fields, submits, and waits for the success dialog. Confirming that dialog must
 * start LoginActivity. A later login with the old password must then give the same error text that
 * a wrong password gives in LoginActivityTest, which shows the server kept the new password.
 */
package com.ellezo.remotesign.account;

import com.ellezo.remotesign.WithRemoteSignServer;
import static com.ellezo.remotesign.RemoteSignTestEnv.errorDialogText;
import static com.ellezo.remotesign.RemoteSignTestEnv.login;
import static com.ellezo.remotesign.RemoteSignTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.ellezo.remotesign.R;
import com.ellezo.remotesign.RemoteSignTestEnv;
import com.ellezo.remotesign.account.password.ChangePasswordActivity;
import com.ellezo.remotesign.login.view.LoginActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.remotesign.RemoteSignServer;

/** Change the remote-sign password; the old one then fails. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest extends WithRemoteSignServer {
    @Test
    public void changedPasswordLeadsToLoginAndOldPasswordFails() throws Exception {
        login("123456");
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_change_old_password)).setText("123456");
        ((EditText) activity.findViewById(R.id.et_change_new_password)).setText("654321");
        ((EditText) activity.findViewById(R.id.et_change_confirm_password)).setText("654321");
        activity.findViewById(R.id.btn_change_submit).performClick();
        // The submit is answered asynchronously, so the dialog is polled for rather than read
        // right after the click. Waiting for the OK button, not just any dialog, keeps the poll
        // from stopping on some other dialog that appears first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_changesuccess_ok) != null);

        Dialog success = ShadowDialog.getLatestDialog();
        success.findViewById(R.id.iv_changesuccess_ok).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // After the change, the old password must be rejected.
        login("123456");
        assertEquals("账号或密码错误", errorDialogText());
    }
}
