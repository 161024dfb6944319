/*
 * Launches SplashActivity with a SignParameter in its intent, as the signing launcher would,
 * against the server field it inherits, and follows one session from queueing to upload. The test
 * idles the main looper until the server shows a waiting sign-on with its account id and a
 * heartbeat of 1. It then places an incoming call from agent01 through the call manager and sends
 * the control byte that confirms the session. After that it reads the server's sign record, the
 * activity's result and its next intent. The second test uses a client the server does not know
 * and expects the server's message in the error dialog.
 */
package com.ellezo.remotesign;

import static com.ellezo.remotesign.RemoteSignTestEnv.errorDialogText;
import static com.ellezo.remotesign.RemoteSignTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ellezo.remotesign.bean.parameter.SignParameter;
import com.ellezo.remotesign.sign.SignSuccessActivity;
import com.netease.nimlib.sdk.avchat.AVChatManager;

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

import java.util.Map;

import stub.remotesign.RemoteSignServer;

/** The signing session that signvisa's SignLauncher starts. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends WithRemoteSignServer {
    /**
     * Fixes user type, bank code and business type and varies only the order, name and ID card;
     * setup runs the activity through its full start-up lifecycle.
     */
    private ActivityController<SplashActivity> launch(String orderNo, String name, String idCard) {
        SignParameter parameter = new SignParameter.Builder().setOrderNo(orderNo).setUserType(3).setBankCode("BOCGD")
                .setAssurerNo("YOUR_CHANNEL_ID").setRegFrom("电子签约担保").setUserName(name).setIdCard(idCard)
                .setBusinessType(0).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        intent.putExtra("parameter_signlaunch", parameter);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    @Test
    public void sessionWaitsAnswersTheAgentsCallUploadsTheSignAndQuits() throws Exception {
        // 签约服务器 orders.json 中担保人王五的面签（bodyAuth），参数如 SignLauncher 所传
        ActivityController<SplashActivity> controller = launch("BFC20260001", "王五", "440101198803033333");
        SplashActivity activity = controller.get();

        // 登录、配置、订单、问题、云信登录后排队等待，并上报等待心跳
        waitFor(() -> !server.waitingSignOns().isEmpty());
        String signOn = server.waitingSignOns().get(0);
        // Integer.valueOf(1).equals avoids unboxing a heartbeat that is still null, which would
        // throw while the server has none yet.
        waitFor(() -> server.waitingAccid(signOn) != null && Integer.valueOf(1).equals(server.lastHeartbeat(signOn)));
        String accid = server.waitingAccid(signOn);

        // placeIncomingCall returns 0 when nobody takes the call, which is checked again after
        // destroy.
        long chatId = AVChatManager.getInstance().placeIncomingCall("agent01", accid, "");
        assertNotEquals(0, chatId);
        // The status line names the agent who is calling.
        assertTrue(((TextView) activity.findViewById(R.id.tv_splash_status)).getText().toString().contains("agent01"));

        // 坐席确认面签完成：上传面签信息，进入签署成功页
        AVChatManager.getInstance().sendControl("agent01", chatId, (byte) 102);
        // The record is read only after the activity finishes handling the control.
        waitFor(activity::isFinishing);
        Map<String, String> record = server.signRecord("BFC20260001");
        assertEquals("王五", record.get("clientName"));
        assertEquals(signOn, record.get("signOn"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // If nothing was started, this is null and the next line throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(signOn, next.getStringExtra("autosign_signon"));

        // 退出后不再接听来电
        controller.destroy();
        // After destroy, the same call returns 0, so the activity no longer takes calls.
        assertEquals(0, AVChatManager.getInstance().placeIncomingCall("agent01", accid, ""));
    }

    @Test
    public void unknownClientGetsTheServersMessage() throws Exception {
        launch("BFC20260001", "赵六", "440101199504044444");
        // The server rejects the unknown client before any call, and its text shows in the error
        // dialog.
        waitFor(() -> errorDialogText() != null);
        assertEquals("未找到该客户的面签订单", errorDialogText());
    }
}
