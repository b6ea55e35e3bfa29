/*
 * Drives SmsSender.sendNew against the SMS provider registered in setUp and Robolectric's shadow
 * SmsManager, then reads the conversation back through SmsRepository. Each test checks the outbox
 * row and the parameters handed to SmsManager. It then replays the sent PendingIntent's saved
 * intent as an ordered broadcast with a result code. Finally it polls until the row's type
 * changes, because the status update lands only after the broadcast is delivered.
 */
package app.sms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import app.data.SmsMessage2;
import stubs.providers.SmsProvider;

/** The chat sender writes the outbox row, sends it, and SMS_SENT marks it sent. */
@RunWith(RobolectricTestRunner.class)
public class SmsSenderTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers the SMS provider authorities before any sender or repository call, so the row
        // that sendNew writes lands where thread() reads it.
        SmsProvider.registerAll();
    }

    private List<SmsMessage2> thread(String address) {
        // The tests take get(0) of this list as the single row they created for the address.
        return SmsRepository.getConversation(new SmsRepository(3), address, 50, null);
    }

    @Test
    public void sentMessageIsSendingThenSentAfterTheSentResult() throws Exception {
        new SmsSender(app).sendNew(-1, "5551234", "Hello there");

        List<SmsMessage2> rows = thread("5551234");
        assertEquals(1, rows.size());
        SmsMessage2 sms = rows.get(0);
        assertEquals("Hello there", sms.body);
        assertTrue(sms.isOutgoing());
        assertEquals(4, sms.status); // outbox: shown as "sending"

        ShadowSmsManager.TextSmsParams params = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5551234", params.getDestinationAddress());
        assertEquals("Hello there", params.getText());
        PendingIntent sent = params.getSentIntent();
        assertNotNull(sent);

        Intent result = shadowOf(sent).getSavedIntent();
        assertEquals("net.quanotor.messages.SMS_SENT", result.getAction());
        // Delivers the saved SMS_SENT intent with RESULT_OK as the initial result code, which is
        // the code a successful send reports to the sent intent.
        app.sendOrderedBroadcast(result, null, null, null, Activity.RESULT_OK, null, null);
        waitForType("5551234", 2);
    }

    @Test
    public void failedSendMarksTheRowFailed() throws Exception {
        new SmsSender(app).sendNew(-1, "5550000", "x");
        PendingIntent sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();
        app.sendOrderedBroadcast(shadowOf(sent).getSavedIntent(), null, null, null,
                SmsManager.RESULT_ERROR_GENERIC_FAILURE, null, null);
        SmsMessage2 sms = waitForType("5550000", 5);
        assertTrue(SmsMessage2.isFailed(sms));
        assertTrue(SmsMessage2.canResend(sms));
    }

    /**
     * Polls up to 100 times, idling the main looper so the receiver runs and then sleeping 20 ms,
     * which is about two seconds before the AssertionError. It returns the address's first row as
     * soon as its type equals the wanted value.
     */
    private SmsMessage2 waitForType(String address, int type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SmsMessage2 sms = thread(address).get(0);
            if (sms.type == type) return sms;
            Thread.sleep(20);
        }
        throw new AssertionError("row of " + address + " never reached type " + type);
    }
}
