/*
 * Opens ConversationDetailActivity over SmsProvider rows seeded in setUp, three in one thread plus
 * one from another address, and checks what the adapter shows and what the screen's actions write
 * back. The adapter list holds a ChatHeader first, then BubbleItem and CallPillItem rows in time
 * order. Loading happens off the main thread, so tests wait with waitFor. Bubble actions need
 * laid-out view holders, reached through laidOut, bubbleSheet and choose, and sending needs the
 * presenter's selected SIM set first.
 */
package net.quanotor.messages.sms_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.chat.BubbleItem;
import app.chat.CallPillItem;
import app.chat.ChatHeader;
import app.data.SmsMessage2;
import app.simdata.SimInfo;
import app.sms.service.SmsRepository;
import net.quanotor.messages.R;
import stubs.providers.CallLogStubProvider;
import stubs.providers.SmsProvider;

/**
 * The chat screen (ConversationDetailActivity) over the SMS provider stand-in.
 * Older pages on scroll-up, the bubble sheet (resend, delete after confirm), the toolbar call.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationDetailActivityTest {
    private static final String ADDR = "5551234";
    private Application app;
    private long now;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SmsProvider.registerAll();
        now = System.currentTimeMillis();
        // Set three, two and one minute ago, so the thread reads oldest first as adapter rows 1 to
        // 3 after the header; types 1, 2 and 5 are received, sent and failed, and only the
        // received one starts unread.
        SmsProvider.addSms(app, ADDR, "Hi there", now - 180_000, 1, 0, -1);
        SmsProvider.addSms(app, ADDR, "Hello", now - 120_000, 2, 1, -1);
        SmsProvider.addSms(app, ADDR, "Did not go", now - 60_000, 5, 1, -1);
        // Another address, to show that only this thread loads and that deleting it spares the
        // other.
        SmsProvider.addSms(app, "5559999", "other thread", now, 1, 0, -1);
    }

    private static void waitFor(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met");
    }

    private ConversationDetailActivity open(Intent extra) {
        Intent intent = new Intent(app, ConversationDetailActivity.class)
                .putExtra("phone_number", ADDR).putExtra("contact_name", "Ann");
        // Merges extra flags such as show_call into the base intent.
        if (extra != null) intent.putExtras(extra);
        return Robolectric.buildActivity(ConversationDetailActivity.class, intent).setup().get();
    }

    private static List<?> rows(ConversationDetailActivity a) {
        // The list last submitted to the adapter, header and pills included.
        return a.messageAdapter.getCurrentList();
    }

    private static int bubbles(ConversationDetailActivity a) {
        int n = 0;
        for (Object row : rows(a)) if (row instanceof BubbleItem) n++;
        return n;
    }

    private static RecyclerView laidOut(ConversationDetailActivity a) {
        // Measures and lays the list out at 1000 by 2000 so it binds view holders;
        // findViewHolderForAdapterPosition returns null for a position without one.
        a.recyclerView.measure(0, 0);
        a.recyclerView.layout(0, 0, 1000, 2000);
        return a.recyclerView;
    }

    /** Long-presses the bubble at an adapter position and returns its action sheet. */
    private static AlertDialog bubbleSheet(ConversationDetailActivity a, int position) {
        laidOut(a).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.messageBodyTextView).performLongClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(AlertDialog sheet, int which) {
        ListView lv = sheet.getListView();
        // The adapter builds the item's view so the list's click listener gets a real view along
        // with the index.
        lv.performItemClick(lv.getAdapter().getView(which, null, lv), which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<SmsMessage2> thread() {
        return SmsRepository.getConversation(new SmsRepository(3), ADDR, 50, null);
    }

    @Test
    public void showsTheThreadMarksItReadAndCancelsItsNotification() throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Posted under the id the receiver uses for this conversation, so opening the chat must
        // cancel it.
        nm.notify(ADDR.hashCode(), new Notification.Builder(app, "sms_messages").setSmallIcon(R.drawable.ic_launcher).build());

        ConversationDetailActivity a = open(null);
        // Header plus three bubbles.
        waitFor(() -> rows(a).size() == 4);
        assertTrue(rows(a).get(0) instanceof ChatHeader);
        assertEquals("Hi there", ((BubbleItem) rows(a).get(1)).sms.body);
        BubbleItem failed = (BubbleItem) rows(a).get(3);
        assertTrue(SmsMessage2.isFailed(failed.sms));
        assertEquals("Ann", ((TextView) a.findViewById(R.id.toolbarTitle)).getText().toString());

        // Row 0, the only unread one, becomes read once the screen is open.
        waitFor(() -> thread().get(0).read == 1);
        assertNull(shadowOf(nm).getNotification(ADDR.hashCode()));
    }

    @Test
    public void sendWritesTheOutboxRowThenTheSentResultMarksItSent() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        ConversationDetailActivity a = open(null);
        waitFor(() -> rows(a).size() == 4);
        SimInfo sim = new SimInfo();
        sim.simRecordId = -1;
        // Set on the presenter directly instead of through a SIM choice.
        a.presenter.selectedSim = sim;

        ((EditText) a.findViewById(R.id.editTextMessage)).setText("  On my way  ");
        a.findViewById(R.id.buttonSend).performClick();

        SmsMessage2 last = thread().get(thread().size() - 1);
        // The body is trimmed, and the row is written before any sent result arrives.
        assertEquals("On my way", last.body);
        assertEquals(4, last.status);
        assertEquals("", ((EditText) a.findViewById(R.id.editTextMessage)).getText().toString());
        // Advances the main looper clock by 2.1 s so work posted with a delay runs and the new
        // bubble appears as a fifth row.
        ShadowLooper.idleMainLooper(2_100, java.util.concurrent.TimeUnit.MILLISECONDS);
        waitFor(() -> rows(a).size() == 5);

        PendingIntent sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();
        // Replays the sent PendingIntent's saved intent as an ordered broadcast with RESULT_OK, as
        // the radio would report it; the row then turns type 2, sent.
        app.sendOrderedBroadcast(shadowOf(sent).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
        waitFor(() -> thread().get(thread().size() - 1).type == 2);
    }

    @Test
    public void sendWithoutPermissionAsksForIt() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS);
        ConversationDetailActivity a = open(null);
        a.presenter.selectedSim = new SimInfo();
        ((EditText) a.findViewById(R.id.editTextMessage)).setText("x");
        a.findViewById(R.id.buttonSend).performClick();
        assertNotNull(shadowOf(a).getLastRequestedPermission());
        // Request code 102 is the one the send button uses; nothing is written, so the thread
        // keeps its three rows.
        assertEquals(102, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(3, thread().size());
    }

    @Test
    public void deleteConversationFromTheToolbarRemovesItAndCloses() throws Exception {
        ConversationDetailActivity a = open(null);
        waitFor(() -> rows(a).size() == 4);
        shadowOf(a).clickMenuItem(R.id.action_delete_conversation);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the thread is gone and the activity is finishing; the other address keeps
        // its one row.
        waitFor(() -> thread().isEmpty() && a.isFinishing());
        assertEquals(1, SmsRepository.getConversation(new SmsRepository(3), "5559999", 50, null).size());
    }

    @Test
    public void headerTapCopiesTheAddress() {
        ConversationDetailActivity a = open(null);
        // Tapping the toolbar title area copies the raw address, not the contact name.
        a.findViewById(R.id.toolbarContent).performClick();
        ClipboardManager cm = app.getSystemService(ClipboardManager.class);
        assertEquals(ADDR, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void withShowCallTheCallsAppearAsPills() throws Exception {
        org.robolectric.Robolectric.buildContentProvider(CallLogStubProvider.class).create(CallLog.AUTHORITY);
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, ADDR);
        v.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
        // A missed call 90 s ago falls between the sent message (120 s) and the failed one (60 s),
        // so the rows read header, received, sent, pill, failed: five in all, with the pill at
        // index 3.
        v.put(CallLog.Calls.DATE, now - 90_000);
        v.put(CallLog.Calls.DURATION, 0);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
        Intent extra = new Intent().putExtra("show_call", true);
        ConversationDetailActivity a = open(extra);
        waitFor(() -> rows(a).size() == 5);
        assertTrue(rows(a).get(3) instanceof CallPillItem);
    }

    @Test
    public void scrollingUpLoadsTheOlderPage() throws Exception {
        // 57 older messages from a day back, each a minute earlier than the last, make 60 in the
        // thread; the first page shows the newest 50.
        for (int i = 0; i < 57; i++) SmsProvider.addSms(app, ADDR, "old " + i, now - 86_400_000L - i * 60_000L, 1, 1, -1);
        ConversationDetailActivity a = open(null);
        waitFor(() -> bubbles(a) == 50);
        // Scrolling far past the top reaches the first row and triggers loading of the older page.
        laidOut(a).scrollBy(0, -100_000);
        waitFor(() -> bubbles(a) == 60);
        // The oldest message, i = 56, now sits right after the header.
        assertEquals("old 56", ((BubbleItem) rows(a).get(1)).sms.body);
    }

    @Test
    public void resendFromTheBubbleSheetSendsTheFailedMessageAgain() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        ConversationDetailActivity a = open(null);
        waitFor(() -> rows(a).size() == 4);
        SimInfo sim = new SimInfo();
        sim.simRecordId = -1;
        a.presenter.selectedSim = sim;

        // Position 3 is the failed bubble, and item 0 of its sheet resends it.
        choose(bubbleSheet(a, 3), 0);
        SmsMessage2 row = thread().get(thread().size() - 1);
        assertEquals("Did not go", row.body);
        assertEquals(4, row.type);
        // The failed row is reused, now type 4 (outbox), rather than a new row being added: the
        // thread still has three.
        assertEquals(3, thread().size());
        assertEquals("Did not go", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void deleteFromTheBubbleSheetAsksThenRemovesTheMessage() throws Exception {
        ConversationDetailActivity a = open(null);
        waitFor(() -> rows(a).size() == 4);
        AlertDialog sheet = bubbleSheet(a, 1);
        // The sheet's last item is delete, which asks for confirmation first.
        choose(sheet, sheet.getListView().getAdapter().getCount() - 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Position 1 was the oldest message, so the thread now starts with the sent one and the
        // adapter holds the header plus two bubbles.
        waitFor(() -> rows(a).size() == 3);
        assertEquals("Hello", thread().get(0).body);
        assertEquals(2, thread().size());
    }

    @Test
    public void toolbarCallCallsTheChatsNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ConversationDetailActivity a = open(null);
        shadowOf(a).clickMenuItem(R.id.action_call);
        // With CALL_PHONE granted, the call goes through TelecomManager to a tel: URI of the
        // chat's address.
        assertEquals("tel:" + ADDR, shadowOf(app.getSystemService(TelecomManager.class)).getLastOutgoingCall().address.toString());
    }
}
