/*
 * Drives CallActivity against calls handed to MyInCallService through InCallTestBase.add, then
 * checks what reached telecom by reading the TestCalls.commands log. Each test adds one or two
 * calls and opens the screen with the key that add returned in the call_id extra. It then presses
 * the screen's controls and compares the recorded commands, broadcasts or started activities.
 * saveContactFromTheCallScreen is shared by two tests: it runs the add-contact dialog until a
 * toast appears, and each test then checks either the stored contact rows or the editor intent.
 * The main looper is idled wherever a result is only visible after posted work runs.
 */
package net.quanotor.messages.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.os.SystemClock;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import android.widget.GridLayout;

import androidx.fragment.app.DialogFragment;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import net.quanotor.messages.contacts.ContactEditorActivity;
import stubs.providers.ContactsStandInProvider;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest extends InCallTestBase {

    @Test
    public void ongoingCallPostsTheHangUpNotificationAndTheScreenControlsTheCall() {
        // The hold capability is set so that the hold button is shown and can be pressed; the
        // second test's call passes 0 instead.
        Call call = TestCalls.call("tc1", Call.STATE_ACTIVE, "+79001234567", null, Call.Details.CAPABILITY_HOLD);
        String id = add(call);
        // Idling lets the service's foreground notification be posted before its id and channel
        // are read from the service shadow.
        ShadowLooper.idleMainLooper();
        assertEquals(1002, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("ongoing_calls", shadowOf(service).getLastForegroundNotification().getChannelId());

        // The screen is given the key that add read back from MyInCallService.callsById, which is
        // how it finds its call.
        CallActivity activity = Robolectric.buildActivity(CallActivity.class,
                new Intent(app, CallActivity.class).putExtra("call_id", id)).setup().get();
        assertEquals(View.VISIBLE, activity.holdButton.getVisibility());
        activity.muteButton.performClick();
        activity.holdButton.performClick();
        activity.findViewById(net.quanotor.messages.R.id.endCallButton).performClick();
        assertTrue(activity.keypadEnabledFlag);
        // containsAll ignores order and any other recorded entries, such as one from the mute
        // press, so only the hold and the disconnect of tc1 are required.
        assertTrue(TestCalls.commands.containsAll(java.util.List.of("hold tc1", "disconnect tc1")));
    }

    @Test
    public void stateChangesAreBroadcastAndADisconnectClosesTheScreen() {
        Call call = TestCalls.call("tc1", Call.STATE_ACTIVE, "+79001234567", null, 0);
        String id = add(call);
        CallActivity activity = Robolectric.buildActivity(CallActivity.class,
                new Intent(app, CallActivity.class).putExtra("call_id", id)).setup().get();

        // The shadow's state is set first so that the callbacks fired next, and anything they read
        // from the call, see the disconnected state.
        shadowOf(call).setState(Call.STATE_DISCONNECTED);
        shadowOf(call).triggerStateChanged(Call.STATE_DISCONNECTED);
        // Two seconds of main-looper time let delayed tasks posted after the disconnect run before
        // the broadcast and isFinishing are checked.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        // Only the first broadcast with the state-changed action is taken; get(0) throws if none
        // was sent.
        Intent broadcast = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.example.dialersms.CALL_STATE_CHANGED".equals(i.getAction()))
                .collect(Collectors.toList()).get(0);
        assertEquals(id, broadcast.getStringExtra("call_id"));
        assertEquals(Call.STATE_DISCONNECTED, broadcast.getIntExtra("call_state", -1));
        // The intent carries the app's own package, which limits delivery of the broadcast to this
        // app.
        assertEquals(app.getPackageName(), broadcast.getPackage());
        assertTrue(activity.isFinishing());
    }

    private CallActivity saveContactFromTheCallScreen(String name, String email) throws InterruptedException {
        shadowOf(app).grantPermissions("android.permission.WRITE_CONTACTS");
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
        String id = add(TestCalls.call("tc1", Call.STATE_ACTIVE, "+79001234567", null, 0));
        CallActivity activity = Robolectric.buildActivity(CallActivity.class,
                new Intent(app, CallActivity.class).putExtra("call_id", id)).setup().get();
        activity.findViewById(net.quanotor.messages.R.id.addContactButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view holds one container whose first two children are the name field
        // and then the email field, in that order.
        android.view.ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        android.view.ViewGroup fields = (android.view.ViewGroup) custom.getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText(name);
        ((EditText) fields.getChildAt(1)).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls at most 200 rounds of idle plus a 10 ms sleep, about 2 s, because the save
        // finishes asynchronously. The loop stops at the first toast of any text, and the helper
        // returns without failing if none appears.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return activity;
    }

    @Test
    public void saveContactAsksNameAndEmailAndStoresTheContact() throws Exception {
        saveContactFromTheCallScreen("Vera Kim", "vera@example.org");
        assertEquals("Contact saved: Vera Kim", ShadowToast.getTextOfLatestToast());
        // Selects the saved contact's data rows other than its name row, sorted by data1; the
        // checks expect the phone number to sort before the email.
        try (Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"data1"},
                "display_name = ? AND mimetype <> ?", new String[]{"Vera Kim",
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, "data1")) {
            // Exactly two rows: the number taken from the call and the typed email.
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("+79001234567", c.getString(0));
            c.moveToNext();
            assertEquals("vera@example.org", c.getString(0));
        }
    }

    @Test
    public void saveContactWithABlankNameOpensTheEditor() throws Exception {
        // A name made only of a space counts as blank, so instead of saving, the screen starts
        // ContactEditorActivity with the call's number in the phone extra.
        CallActivity activity = saveContactFromTheCallScreen(" ", "");
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("+79001234567", editor.getStringExtra("phone"));
    }

    @Test
    public void dtmfSpeakerSwapAndMergeReachTelecom() {
        // The held call is added first and the active one second, and the screen opens on the
        // active one, so it has a second call to swap with and merge.
        add(TestCalls.call("tc2", Call.STATE_HOLDING, "+79000000002", null, 0));
        String id = add(TestCalls.call("tc1", Call.STATE_ACTIVE, "+79000000001", null, Call.Details.CAPABILITY_HOLD));
        CallActivity activity = Robolectric.buildActivity(CallActivity.class,
                new Intent(app, CallActivity.class).putExtra("call_id", id)).setup().get();

        activity.findViewById(net.quanotor.messages.R.id.keypadButton).performClick();
        // Idling lets the fragment transaction that shows the dialpad run before the fragment is
        // looked up by its tag.
        ShadowLooper.idleMainLooper();
        DialogFragment pad = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialpad");
        // Keys in the dialpad grid are found by their view tag, here the digit 5.
        View five = ((GridLayout) pad.getView().findViewById(net.quanotor.messages.R.id.dialpadGrid)).findViewWithTag("5");
        long t = SystemClock.uptimeMillis();
        // A down and an up 100 ms later form one press: the expected log has a tone for tc1 with
        // the digit and then a stop for tc1.
        five.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        five.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        pad.dismiss();
        ShadowLooper.idleMainLooper();

        activity.speakerButton.performClick();
        // The speaker press is checked through the service's audio state, not through the command
        // log.
        assertEquals(CallAudioState.ROUTE_SPEAKER, service.getCallAudioState().getRoute());

        assertEquals(View.VISIBLE, activity.swapButton.getVisibility());
        // Swap holds the active tc1 and unholds tc2; merge then asks for a conference of tc2 with
        // tc1, as the expected commands show.
        activity.swapButton.performClick();
        activity.mergeButton.performClick();
        assertTrue(TestCalls.commands.containsAll(java.util.List.of("dtmf tc1 5", "stopDtmf tc1", "hold tc1", "unhold tc2", "conference tc2 tc1")));
    }
}
