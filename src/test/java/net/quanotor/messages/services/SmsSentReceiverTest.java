/*
 * Checks how SmsSentReceiver settles an outbox row from the per-part sent results of a two-part
 * message: setUp inserts the row through SmsProvider, deliverSent sends one result broadcast
 * naming the row and part, and type() reads the row's type back after each.
 */
package net.quanotor.messages.services;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.providers.SmsProvider;

@RunWith(RobolectricTestRunner.class)
public class SmsSentReceiverTest {
    private Application app;
    private long smsId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(SmsProvider.class).create("sms");
        ContentValues row = new ContentValues();
        row.put("address", "+79001234567");
        row.put("body", "hello");
        row.put("type", Telephony.Sms.MESSAGE_TYPE_OUTBOX);
        // parseId takes the numeric last segment of the returned content URI; that id goes into
        // each sent intent's data URI and into type()'s query.
        smsId = ContentUris.parseId(app.getContentResolver().insert(Uri.parse("content://sms"), row));
    }

    private void deliverSent(int part, int parts, int resultCode) throws Exception {
        Intent sent = new Intent("net.quanotor.messages.SMS_SENT", Uri.parse("sms-sent://x/" + smsId))
                .setClass(app, SmsSentReceiver.class).putExtra("part", part).putExtra("parts", parts);
        // The result code rides as the ordered broadcast's initial code, which is where the
        // receiver reads it, as it would from a real SmsManager sent intent.
        app.sendOrderedBroadcast(sent, null, null, null, resultCode, null, null);
        ShadowLooper.idleMainLooper();
        // A fixed wait after idling, for any update still running when the looper goes idle.
        Thread.sleep(300);
    }

    private int type() {
        try (Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(Uri.parse("content://sms"), smsId),
                new String[]{"type"}, null, null, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void lastSentPartMarksTheRowSent() throws Exception {
        // Parts count from 0, so part 0 of 2 leaves the row in the outbox and only part 1, the
        // last, marks it sent.
        deliverSent(0, 2, Activity.RESULT_OK);
        assertEquals(Telephony.Sms.MESSAGE_TYPE_OUTBOX, type());
        deliverSent(1, 2, Activity.RESULT_OK);
        assertEquals(Telephony.Sms.MESSAGE_TYPE_SENT, type());
    }

    @Test
    public void aFailedPartMarksTheRowFailedForGood() throws Exception {
        deliverSent(0, 2, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertEquals(Telephony.Sms.MESSAGE_TYPE_FAILED, type());
        // A later OK for the last part does not undo the failure recorded for part 0.
        deliverSent(1, 2, Activity.RESULT_OK);
        assertEquals(Telephony.Sms.MESSAGE_TYPE_FAILED, type());
    }
}
