package net.quanotor.messages.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telecom.Call;
import android.view.View;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest extends InCallTestBase {

    @Test
    public void ongoingCallPostsTheHangUpNotificationAndTheScreenControlsTheCall() {
        Call call = TestCalls.call("tc1", Call.STATE_ACTIVE, "+79001234567", null, Call.Details.CAPABILITY_HOLD);
        String id = add(call);
        ShadowLooper.idleMainLooper();
        assertEquals(1002, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("ongoing_calls", shadowOf(service).getLastForegroundNotification().getChannelId());

        CallActivity activity = Robolectric.buildActivity(CallActivity.class,
                new Intent(app, CallActivity.class).putExtra("call_id", id)).setup().get();
        assertEquals(View.VISIBLE, activity.holdButton.getVisibility());
        activity.muteButton.performClick();
        activity.holdButton.performClick();
        activity.findViewById(net.quanotor.messages.R.id.endCallButton).performClick();
        assertTrue(activity.keypadEnabledFlag);
        assertTrue(TestCalls.commands.containsAll(java.util.List.of("hold tc1", "disconnect tc1")));
    }

    @Test
    public void stateChangesAreBroadcastAndADisconnectClosesTheScreen() {
        Call call = TestCalls.call("tc1", Call.STATE_ACTIVE, "+79001234567", null, 0);
        String id = add(call);
        CallActivity activity = Robolectric.buildActivity(CallActivity.class,
                new Intent(app, CallActivity.class).putExtra("call_id", id)).setup().get();

        shadowOf(call).setState(Call.STATE_DISCONNECTED);
        shadowOf(call).triggerStateChanged(Call.STATE_DISCONNECTED);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        Intent broadcast = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.example.dialersms.CALL_STATE_CHANGED".equals(i.getAction()))
                .collect(Collectors.toList()).get(0);
        assertEquals(id, broadcast.getStringExtra("call_id"));
        assertEquals(Call.STATE_DISCONNECTED, broadcast.getIntExtra("call_state", -1));
        assertEquals(app.getPackageName(), broadcast.getPackage());
        assertTrue(activity.isFinishing());
    }
}
