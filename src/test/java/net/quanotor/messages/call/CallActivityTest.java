package net.quanotor.messages.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;

import androidx.fragment.app.DialogFragment;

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

    @Test
    public void dtmfSpeakerSwapAndMergeReachTelecom() {
        add(TestCalls.call("tc2", Call.STATE_HOLDING, "+79000000002", null, 0));
        String id = add(TestCalls.call("tc1", Call.STATE_ACTIVE, "+79000000001", null, Call.Details.CAPABILITY_HOLD));
        CallActivity activity = Robolectric.buildActivity(CallActivity.class,
                new Intent(app, CallActivity.class).putExtra("call_id", id)).setup().get();

        activity.findViewById(net.quanotor.messages.R.id.keypadButton).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment pad = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialpad");
        View five = ((GridLayout) pad.getView().findViewById(net.quanotor.messages.R.id.dialpadGrid)).findViewWithTag("5");
        long t = SystemClock.uptimeMillis();
        five.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        five.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        pad.dismiss();
        ShadowLooper.idleMainLooper();

        activity.speakerButton.performClick();
        assertEquals(CallAudioState.ROUTE_SPEAKER, service.getCallAudioState().getRoute());

        assertEquals(View.VISIBLE, activity.swapButton.getVisibility());
        activity.swapButton.performClick();
        activity.mergeButton.performClick();
        assertTrue(TestCalls.commands.containsAll(java.util.List.of("dtmf tc1 5", "stopDtmf tc1", "hold tc1", "unhold tc2", "conference tc2 tc1")));
    }
}
