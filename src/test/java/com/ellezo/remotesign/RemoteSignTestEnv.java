package com.ellezo.remotesign;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ellezo.remotesign.login.view.LoginActivity;

import com.ellezo.remotesign.request.RetrofitHelper;
import com.ellezo.remotesign.utils.SpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stub.remotesign.RemoteSignServer;

/** Starts the remote-sign server stand-in and points the module at it, as its host app would. */
public final class RemoteSignTestEnv {
    private static String vmName;

    private RemoteSignTestEnv() {
    }

    /**
     * Retrofit and OkHttp pick the Android platform (callbacks on the main thread) by the VM
     * name; under Robolectric the JVM's own name would send callbacks to OkHttp's threads.
     */
    public static void beforeClass() {
        vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
    }

    public static void afterClass() {
        System.setProperty("java.vm.name", vmName);
    }

    public static RemoteSignServer startServer() throws Exception {
        RemoteSignServer server = new RemoteSignServer().start();
        SpUtils.getInstance().init(RuntimeEnvironment.getApplication());
        RetrofitHelper.getInstance().setURL(server.url());
        return server;
    }

    /** Logs the staff account in through LoginActivity; returns it finished or showing the error. */
    public static LoginActivity login(String password) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_account)).setText("sales01");
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        activity.findViewById(R.id.btn_login_submit).performClick();
        waitFor(() -> activity.isFinishing() || errorDialogText() != null);
        return activity;
    }

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    /** Text of the error dialog on show, or null. */
    public static String errorDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        TextView content = dialog.findViewById(R.id.tv_error_dialog_content);
        return content == null ? null : content.getText().toString();
    }
}
