/*
 * Feeds SMS_DELIVER broadcasts to the app the way the telephony stack does and runs the main
 * looper so the receiver handles them. It then reads the outcome back: stored rows through
 * SmsRepository, and posted notifications through the shadow NotificationManager, looked up by the
 * hashCode of the sender string. ConfigStore.instance and ConversationDetailActivity.activeAddress
 * are process-wide state, so each test starts and ends with them reset. Tests that need a chat on
 * screen open ConversationDetailActivity themselves before delivering.
 */
package net.quanotor.messages.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import androidx.core.app.NotificationCompat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.calls.ConfigStore;
import app.data.SmsMessage2;
import app.reminder.SmsReminder;
import app.sms.service.SmsRepository;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import stubs.providers.SmsProvider;

/**
 * An SMS_DELIVER broadcast stores the message and posts the conversation's notification.
 * With reminders on the sender joins the unread reminder; no notification for the chat on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {
    // 3GPP SMS-DELIVER from 5551234, 7-bit text "hello"
    private static final String PDU = "000407815515 32F40000622141214300 0005E8329BFD06".replace(" ", "");

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered before any delivery, since the receiver stores what it receives and the
        // assertions read it back through SmsRepository.
        SmsProvider.registerAll();
        ConfigStore.instance = new ConfigStore();
        // Cleared so that a chat left open by an earlier test does not count as the conversation
        // on screen and suppress notifications.
        ConversationDetailActivity.activeAddress = null;
    }

    @After
    public void resetSingletons() {
        // Reset again afterwards so that later test classes do not inherit this class's config or
        // open chat.
        ConfigStore.instance = null;
        ConversationDetailActivity.activeAddress = null;
    }

    /**
     * Two hex digits per byte, e.g. "0AE8" gives {10, -24}: the cast wraps values above 0x7F to
     * negative bytes, a trailing odd digit is dropped by the halved length, and a non-hex pair
     * throws NumberFormatException.
     */
    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** An SMS-DELIVER PDU (no service centre) as the framework encodes one received from [from]. */
    private static byte[] pdu(String from, String text) {
        SmsMessage.SubmitPdu p = SmsMessage.getSmsPdu(-1, SmsManager.STATUS_ON_ICC_UNREAD, null, from, text, System.currentTimeMillis());
        // One byte longer than the encoded message; byte 0 stays zero, an empty service-centre
        // address placed ahead of the message as the 3gpp pdus format carries it.
        byte[] out = new byte[p.encodedMessage.length + 1];
        System.arraycopy(p.encodedMessage, 0, out, 1, p.encodedMessage.length);
        return out;
    }

    /** Sends the SMS_DELIVER broadcast as the telephony stack does, and lets the app run. */
    private void deliver(byte[] pdu) {
        // The pdus extra is an Object[] of byte[] and format names the 3gpp encoding, the shape
        // Telephony.Sms.Intents.getMessagesFromIntent reads.
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
                .putExtra("pdus", new Object[] { pdu })
                .putExtra("format", "3gpp"));
        // The broadcast is only queued on the paused main looper; idling runs the receiver before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 300 times with 10 ms sleeps, idling the main looper each round so results posted
     * from background work land; throws AssertionError if the condition never holds, and lets
     * exceptions from the condition propagate.
     */
    static void waitFor(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met");
    }

    private List<SmsMessage2> thread(String address) {
        return SmsRepository.getConversation(new SmsRepository(3), address, 50, null);
    }

    @Test
    public void deliveredSmsIsStoredAndNotified() {
        deliver(hex(PDU));

        List<SmsMessage2> rows = SmsRepository.getConversation(new SmsRepository(3), "5551234", 50, null);
        assertEquals(1, rows.size());
        assertEquals("hello", rows.get(0).body);
        assertEquals(1, rows.get(0).type);
        assertEquals(0, rows.get(0).read);

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Each conversation has one notification, whose id is the hashCode of the sender address.
        Notification n = shadowOf(nm).getNotification("5551234".hashCode());
        assertNotNull(n);
        NotificationCompat.MessagingStyle style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(n);
        assertNotNull(style);
        NotificationCompat.MessagingStyle.Message last = style.getMessages().get(style.getMessages().size() - 1);
        assertEquals("5551234", last.getPerson().getKey());
        assertTrue(last.getText().toString().contains("hello"));
    }

    @Test
    public void withRemindersOnTwoSendersAreRemindedAndRepostedWhenTheAlarmFires() throws Exception {
        // A nonzero interval turns reminders on; commit writes synchronously, so the receiver sees
        // it on the first delivery.
        ConfigStore.getInstance().prefs.edit().putInt(SmsReminder.KEY_INTERVAL, 15).commit();
        deliver(pdu("5551111", "Call me"));
        deliver(pdu("5552222", "Are you there?"));

        assertEquals(new HashSet<>(Arrays.asList("5551111", "5552222")), SmsReminder.pendingAddresses());
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull("reminder alarm armed", alarm);

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Clearing every notification first means the two checked below can only have been
        // reposted by the fired alarm.
        nm.cancelAll();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5551111", shadowOf(nm).getNotification("5551111".hashCode()).extras.getString(SmsReminder.EXTRA_ADDRESS));
        assertEquals("5552222", shadowOf(nm).getNotification("5552222".hashCode()).extras.getString(SmsReminder.EXTRA_ADDRESS));
    }

    @Test
    public void smsForTheChatOnScreenIsStoredAndReadWithoutNotification() throws Exception {
        Intent open = new Intent(app, ConversationDetailActivity.class).putExtra("phone_number", "5551234");
        Robolectric.buildActivity(ConversationDetailActivity.class, open).setup();
        deliver(hex(PDU));

        assertEquals("hello", thread("5551234").get(0).body);
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification("5551234".hashCode()));
        // Advances the main looper's clock by 400 ms so work posted with a delay runs before
        // polling for the read flag.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        waitFor(() -> thread("5551234").get(0).read == 1);
    }

    @Test
    public void smsFromTheChatsNumberWrittenAnotherWayIsNotified() {
        Intent open = new Intent(app, ConversationDetailActivity.class).putExtra("phone_number", "5553330000");
        Robolectric.buildActivity(ConversationDetailActivity.class, open).setup();
        // The open chat and the sender are the same number written differently; the sender is
        // still notified, under the hashCode of the string as received.
        deliver(pdu("+15553330000", "hi"));

        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification("+15553330000".hashCode()));
    }
}
