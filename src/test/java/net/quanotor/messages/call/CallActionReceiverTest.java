/*
 * Drives CallActionReceiver with the notification-button actions for incoming and ongoing calls,
 * over calls added through InCallTestBase and built by TestCalls. The receiver is called directly,
 * so each action runs synchronously. Its effects are read from TestCalls.commands,
 * MyInCallService.handledCallIds, the started activities and the posted notifications. Some
 * effects wait on the main looper and appear only after it is idled.
 */
package net.quanotor.messages.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.telecom.Call;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CallActionReceiverTest extends InCallTestBase {

    private void send(String action, String callId) {
        // The action is the given suffix joined to the receiver's prefix; a null callId leaves out
        // the call_id extra.
        Intent intent = new Intent(app, CallActionReceiver.class).setAction("com.example.dialersms." + action);
        if (callId != null) {
            intent.putExtra("call_id", callId);
        }
        new CallActionReceiver().onReceive(app, intent);
    }

    @Test
    public void answerOpensTheCallScreenRejectAndEndReachTelecom() {
        String ringing = add(TestCalls.call("tc1", Call.STATE_RINGING, "+79001234567", null, 0));
        // Clears earlier starts so that getNextStartedActivity returns the activity the answer
        // opens.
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
        // "gone" matches no added call, so the receiver falls back to disconnecting both the
        // active call and the held call.
        send("ACTION_END_CALL", "gone");
        assertTrue(TestCalls.commands.containsAll(List.of("disconnect tc1", "disconnect tc2")));
    }

    private List<Notification> posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** Taps the button of the call's notification that sends the given action. */
    private void tap(String action) {
        for (Notification n : posted()) {
            // A notification without buttons counts as having none. The first button whose intent
            // action ends with the suffix is used, in posting order.
            for (Notification.Action a : n.actions == null ? new Notification.Action[0] : n.actions) {
                // The saved intent is the one the button's PendingIntent would send, so the
                // receiver sees the same action and extras as from a real tap.
                Intent sent = shadowOf(a.actionIntent).getSavedIntent();
                if (sent.getAction().endsWith(action)) {
                    new CallActionReceiver().onReceive(app, sent);
                    return;
                }
            }
        }
        throw new AssertionError("no notification button " + action);
    }

    @Test
    public void answeredFromTheNotificationTheIncomingOneGoesOnceTheCallIsActive() {
        Call call = TestCalls.call("tc1", Call.STATE_RINGING, "+79001234567", null, 0);
        add(call);
        tap("ACTION_ANSWER_CALL");
        assertTrue(TestCalls.commands.contains("answer tc1"));
        shadowOf(call).setState(Call.STATE_ACTIVE);
        // Sets the state and then notifies the listeners; idling afterwards runs the notification
        // update posted from that callback.
        shadowOf(call).triggerStateChanged(Call.STATE_ACTIVE);
        ShadowLooper.idleMainLooper();
        // Only the ongoing-call notification remains, because the incoming one was removed once
        // the call went active.
        assertEquals(List.of("ongoing_calls"), posted().stream().map(Notification::getChannelId).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void endAndAnswerFromTheWaitingCallsNotificationEndsTheActiveLineThenAnswers() {
        add(TestCalls.call("tc0", Call.STATE_ACTIVE, "+79000000001", null, 0));
        add(TestCalls.call("tc2", Call.STATE_RINGING, "+79000000002", null, 0));
        tap("ACTION_ANSWER_AND_END");
        // The active line is disconnected at once, while the answer waits on the main looper and
        // appears only after the looper is advanced by three seconds.
        assertEquals(List.of("disconnect tc0"), TestCalls.commands);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(List.of("disconnect tc0", "answer tc2"), TestCalls.commands);
    }
}
