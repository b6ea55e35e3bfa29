package net.quanotor.messages.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Telephony;

import androidx.core.app.NotificationCompat;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.SmsMessage2;
import app.sms.service.SmsRepository;
import stubs.providers.SmsProvider;

/** Issue 9, job 6: an SMS_DELIVER broadcast stores the message and posts the conversation's notification. */
@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {
    // 3GPP SMS-DELIVER from 5551234, 7-bit text "hello"
    private static final String PDU = "000407815515 32F40000622141214300 0005E8329BFD06".replace(" ", "");

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SmsProvider.registerAll();
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    @Test
    public void deliveredSmsIsStoredAndNotified() {
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
                .putExtra("pdus", new Object[] { hex(PDU) })
                .putExtra("format", "3gpp");
        new SmsReceiver().onReceive(app, intent);

        List<SmsMessage2> rows = SmsRepository.getConversation(new SmsRepository(3), "5551234", 50, null);
        assertEquals(1, rows.size());
        assertEquals("hello", rows.get(0).body);
        assertEquals(1, rows.get(0).type);
        assertEquals(0, rows.get(0).read);

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification("5551234".hashCode());
        assertNotNull(n);
        NotificationCompat.MessagingStyle style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(n);
        assertNotNull(style);
        NotificationCompat.MessagingStyle.Message last = style.getMessages().get(style.getMessages().size() - 1);
        assertEquals("5551234", last.getPerson().getKey());
        assertTrue(last.getText().toString().contains("hello"));
    }
}
