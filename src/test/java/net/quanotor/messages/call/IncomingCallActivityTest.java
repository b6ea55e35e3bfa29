/*
 * Opens IncomingCallActivity on calls added through InCallTestBase and checks each way out of the
 * ringing screen: answer, reject, answer-and-hold for a waiting call, quick reply by SMS and
 * silencing. Results are read from the TestCalls.commands log, from started activities and
 * broadcasts, and from the message recorded by the SmsManager shadow.
 */
package net.quanotor.messages.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.telecom.Call;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallActivityTest extends InCallTestBase {

    /**
     * setup runs the activity through create, start and resume; the idle after it lets work posted
     * during start-up finish before the test reads any views.
     */
    private IncomingCallActivity open(String callId) {
        Intent intent = new Intent(app, IncomingCallActivity.class).putExtra("call_id", callId);
        ActivityController<IncomingCallActivity> c = Robolectric.buildActivity(IncomingCallActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    @Test
    public void showsTheCallerAndASwipeToTheRightAnswers() {
        // The cnap argument becomes the call's caller display name, which the screen is expected
        // to show as the contact name.
        String id = add(TestCalls.call("tc1", Call.STATE_RINGING, "+79001234567", "Ivan P", 0));
        IncomingCallActivity activity = open(id);
        assertEquals("Ivan P", activity.contactNameTextView.getText().toString());
        assertEquals(View.VISIBLE, activity.swipeSlider.getVisibility());
        assertEquals(View.GONE, activity.callWaitingSheet.getVisibility());

        // The slider's callbacks are invoked directly, without the drag gesture that
        // CallSwipeSliderTest covers.
        activity.swipeSlider.getOnAccept().invoke();
        assertTrue(TestCalls.commands.contains("answer tc1"));
        Intent next = shadowOf(app).getNextStartedActivity();
        // Other activities may have been started first, so started intents are drained until the
        // CallActivity one; if it was never started, next ends as null and the test fails.
        while (next != null && !CallActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(id, next.getStringExtra("call_id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipeLeftRejectsAndASecondCallShowsTheWaitingSheet() {
        // An active call that can be held comes first, then a ringing one: with a call already in
        // progress the screen shows the waiting sheet and the active call's card instead of the
        // slider.
        String active = add(TestCalls.call("tc0", Call.STATE_ACTIVE, "+79000000001", null, Call.Details.CAPABILITY_HOLD));
        String waiting = add(TestCalls.call("tc2", Call.STATE_RINGING, "+79000000002", null, 0));
        IncomingCallActivity activity = open(waiting);
        assertEquals(View.VISIBLE, activity.callWaitingSheet.getVisibility());
        assertEquals(View.VISIBLE, activity.activeCallCard.getVisibility());
        assertEquals(View.GONE, activity.swipeSlider.getVisibility());

        // Answer-and-hold puts tc0 on hold and answers tc2.
        activity.answerAndHoldButton.performClick();
        assertTrue(TestCalls.commands.containsAll(java.util.List.of("hold tc0", "answer tc2")));

        // The log is cleared so the reject check cannot match an earlier entry.
        TestCalls.commands.clear();
        activity.swipeSlider.getOnReject().invoke();
        assertTrue(TestCalls.commands.contains("reject tc2"));
        assertTrue(active != null);
    }

    @Test
    public void quickReplySendsThePickedTemplateBySmsAndRejectsTheCall() {
        // The reply goes out through SmsManager, which needs SEND_SMS.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        IncomingCallActivity activity = open(add(TestCalls.call("tc1", Call.STATE_RINGING, "+79001234567", null, 0)));
        activity.quickReplyContainer.performClick();
        android.widget.ListView templates = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row at position 1 of the template list is chosen; the check below expects it to be
        // the quick_reply_busy text.
        templates.performItemClick(templates.getAdapter().getView(1, null, templates), 1, 1);

        // The sent message is read from the SmsManager for the default SMS subscription, so the
        // screen must send on that subscription for the check to see it.
        SmsManager sms = app.getSystemService(SmsManager.class).createForSubscriptionId(SubscriptionManager.getDefaultSmsSubscriptionId());
        assertEquals("+79001234567", shadowOf(sms).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals(app.getString(net.quanotor.messages.R.string.quick_reply_busy),
                String.join("", shadowOf(sms).getLastSentMultipartTextMessageParams().getParts()));
        assertTrue(TestCalls.commands.contains("reject tc1"));
    }

    @Test
    public void silenceQuietsTheCallWithoutRejectingIt() {
        String id = add(TestCalls.call("tc1", Call.STATE_RINGING, "+79001234567", null, 0));
        IncomingCallActivity activity = open(id);
        // Silencing sends the call-ignored broadcast with the call's key and closes the screen,
        // yet no reject command reaches telecom.
        activity.ignoreContainer.performClick();
        Intent ignored = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.example.dialersms.CALL_IGNORED".equals(i.getAction())).findFirst().get();
        assertEquals(id, ignored.getStringExtra("call_id"));
        assertTrue(activity.isFinishing());
        assertFalse(TestCalls.commands.contains("reject tc1"));
    }
}
