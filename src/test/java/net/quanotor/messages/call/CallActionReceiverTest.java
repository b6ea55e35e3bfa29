package net.quanotor.messages.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telecom.Call;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallActionReceiverTest extends InCallTestBase {

    private void send(String action, String callId) {
        Intent intent = new Intent(app, CallActionReceiver.class).setAction("com.example.dialersms." + action);
        if (callId != null) {
            intent.putExtra("call_id", callId);
        }
        new CallActionReceiver().onReceive(app, intent);
    }

    @Test
    public void answerOpensTheCallScreenRejectAndEndReachTelecom() {
        String ringing = add(TestCalls.call("tc1", Call.STATE_RINGING, "+79001234567", null, 0));
        shadowOf(app).clearNextStartedActivities();
        send("ACTION_ANSWER_CALL", ringing);
        assertTrue(TestCalls.commands.contains("answer tc1"));
        assertTrue(MyInCallService.handledCallIds.contains(ringing));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ringing, started.getStringExtra("call_id"));

        send("ACTION_REJECT_CALL", ringing);
        assertTrue(TestCalls.commands.contains("reject tc1"));
    }

    @Test
    public void endWithoutAKnownCallEndsEveryCall() {
        add(TestCalls.call("tc1", Call.STATE_ACTIVE, "+79001234567", null, 0));
        add(TestCalls.call("tc2", Call.STATE_HOLDING, "+79007654321", null, 0));
        send("ACTION_END_CALL", "gone");
        assertTrue(TestCalls.commands.containsAll(List.of("disconnect tc1", "disconnect tc2")));
    }
}
