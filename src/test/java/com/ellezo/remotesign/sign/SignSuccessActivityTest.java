/*
 * Checks that leaving the sign success screen reports the sign number twice. It goes out as a
 * local broadcast on the sign_result_filter action with the sign_result_no extra, and as a
 * SignSuccessMessage on the default EventBus. The test class itself is the EventBus subscriber and
 * records the messages in a list. Unlike the other remote-sign tests, it starts no server.
 */
package com.ellezo.remotesign.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ellezo.remotesign.R;
import com.ellezo.remotesign.message.SignSuccessMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Leaving the sign success page tells the host by broadcast and by event. */
@RunWith(RobolectricTestRunner.class)
public class SignSuccessActivityTest {
    /**
     * Filled by onSignSuccess; JUnit makes a new instance for each test method, so the list starts
     * empty.
     */
    private final List<SignSuccessMessage> events = new ArrayList<>();

    @Subscribe
    public void onSignSuccess(SignSuccessMessage message) {
        events.add(message);
    }

    @Test
    public void backSendsTheSignNumberByBroadcastAndEvent() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> broadcast = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.add(intent.getStringExtra("sign_result_no"));
            }
        }, new IntentFilter("sign_result_filter"));
        // Both listeners are registered before the activity exists, so nothing sent during its
        // life is missed.
        EventBus.getDefault().register(this);

        Intent intent = new Intent(app, SignSuccessActivity.class).putExtra("autosign_signon", "SN2001");
        ActivityController<SignSuccessActivity> controller = Robolectric.buildActivity(SignSuccessActivity.class, intent).setup();
        controller.get().findViewById(R.id.btn_sign_success_back).performClick();
        assertTrue(controller.get().isFinishing());
        // Running the rest of the lifecycle and idling the main looper delivers anything sent on
        // destroy or posted to the looper. This happens before the subscriber is unregistered and
        // the results are checked.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(this);

        assertEquals(List.of("SN2001"), broadcast);
        assertEquals(1, events.size());
        assertTrue(events.get(0).isSuccess());
        assertEquals("SN2001", events.get(0).getSignNo());
    }
}
