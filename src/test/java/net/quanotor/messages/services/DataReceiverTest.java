/*
 * Covers SMS sending requested by the CRM: DataReceiver handles an ordered ACTION_SMS_SEND
 * broadcast, and SmsSenderService handles a JSON sms_data extra. Both map the requested SIM slot
 * to a subscription id (slot 1 to 7 and slot 0 to 3, as set up below), send through that
 * subscription's SmsManager, and attach a delivery intent only when is_deliv is 1. Delivery
 * intents are then fired to check that the stored SMS row's status becomes complete or failed,
 * read back from the sms provider by address.
 */
package net.quanotor.messages.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import stubs.providers.SmsProvider;

@RunWith(RobolectricTestRunner.class)
public class DataReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The same provider class serves both the sms and the mms-sms authorities.
        Robolectric.buildContentProvider(SmsProvider.class).create("sms");
        Robolectric.buildContentProvider(SmsProvider.class).create("mms-sms");
        // The ids differ from the slots and are listed out of slot order, so a mix-up between slot
        // and id would send on the wrong manager.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(1).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(3).setSimSlotIndex(0).buildSubscriptionInfo());
    }

    /** Sends the CRM's ordered request and returns the result data the CRM gets back. */
    private String request(long id, int simSlot, int isDeliv) {
        // The phone number ends with the id modulo 10; for example, id 42 gives +79001234562. This
        // lets status() find each request's row by its address.
        Intent request = new Intent("net.quanotor.messages.ACTION_SMS_SEND").setClass(app, DataReceiver.class)
                .putExtra("id", id).putExtra("phone", "+7900123456" + id % 10).putExtra("msg", "hello " + id)
                .putExtra("id_sim", simSlot).putExtra("is_deliv", isDeliv);
        String[] data = new String[1];
        // The final receiver runs after DataReceiver. The initial code is RESULT_CANCELED, so data
        // is filled in only if DataReceiver set RESULT_OK.
        app.sendOrderedBroadcast(request, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                data[0] = getResultCode() == Activity.RESULT_OK ? getResultData() : null;
            }
        }, null, Activity.RESULT_CANCELED, null, null);
        // Idling delivers the ordered broadcast and its final receiver before data[0] is read.
        ShadowLooper.idleMainLooper();
        return data[0];
    }

    private int status(String address) {
        // Returns the status of the first row with this address. The result of moveToFirst is not
        // checked, so if no row matches, getInt throws.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms"), new String[]{"status"}, "address = ?", new String[]{address}, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void crmDeliveryReportsAsAndroidSendsThemMarkTheRowFailedOrComplete() throws Exception {
        // Both requests go to slot 1 and ask for delivery reports. Each delivery intent is
        // captured right after its send, because the shadow keeps only the last sent message.
        request(61, 1, 1);
        PendingIntent failed = shadowOf(SmsManager.getSmsManagerForSubscriptionId(7)).getLastSentTextMessageParams().getDeliveryIntent();
        request(62, 1, 1);
        PendingIntent delivered = shadowOf(SmsManager.getSmsManagerForSubscriptionId(7)).getLastSentTextMessageParams().getDeliveryIntent();
        // 3GPP SMS-STATUS-REPORT (no service centre, to 5551), TP-ST 0x40 (permanent error) or 0x00 (received)
        String report = "00060104815515622141214300006221412143000000";
        // The first message receives the report with its last byte replaced by 40; the second
        // receives it unchanged.
        failed.send(app, Activity.RESULT_OK, new Intent().putExtra("pdu", SmsReceiverTest.hex(report.substring(0, 42) + "40")).putExtra("format", "3gpp"));
        delivered.send(app, Activity.RESULT_OK, new Intent().putExtra("pdu", SmsReceiverTest.hex(report)).putExtra("format", "3gpp"));
        // Reports are processed in the background, so the statuses are polled for.
        SmsReceiverTest.waitFor(() -> status("+79001234561") == Telephony.Sms.STATUS_FAILED);
        SmsReceiverTest.waitFor(() -> status("+79001234562") == Telephony.Sms.STATUS_COMPLETE);
    }

    @Test
    public void orderedSendRequestsGoOutOnTheirSimAndOnlyTheDeliveryOneReportsDelivery() throws Exception {
        // Request 42 goes to slot 1 with a delivery report and request 43 goes to slot 0 without
        // one; both must return OK as result data.
        assertEquals("OK", request(42, 1, 1));
        assertEquals("OK", request(43, 0, 0));
        ShadowSmsManager.TextSmsParams sent42 = shadowOf(SmsManager.getSmsManagerForSubscriptionId(7)).getLastSentTextMessageParams();
        ShadowSmsManager.TextSmsParams sent43 = shadowOf(SmsManager.getSmsManagerForSubscriptionId(3)).getLastSentTextMessageParams();
        assertEquals("+79001234562", sent42.getDestinationAddress());
        assertEquals("hello 43", sent43.getText());
        assertNull(sent43.getDeliveryIntent());

        // A delivery intent sent with RESULT_OK and no PDU must still mark the row complete.
        sent42.getDeliveryIntent().send(app, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // Gives the background update time to finish before the status is read.
        Thread.sleep(300);
        assertEquals(Telephony.Sms.STATUS_COMPLETE, status("+79001234562"));
        // Request 43 asked for no report, so its row must stay pending.
        assertEquals(Telephony.Sms.STATUS_PENDING, status("+79001234563"));
    }

    @Test
    public void smsSenderServiceSendsTheJsonItIsGiven() {
        Intent start = new Intent(app, SmsSenderService.class)
                .putExtra("sms_data", "{\"id\":5,\"phone\":\"+79007654321\",\"msg\":\"from crm\",\"id_sim\":1,\"is_deliv\":0}");
        // startCommand runs onStartCommand once. The sent message is read right afterwards, so the
        // service must have sent it and stopped itself within that call.
        ServiceController<SmsSenderService> c = Robolectric.buildService(SmsSenderService.class, start).create().startCommand(0, 1);
        // id_sim 1 maps to subscription 7.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getSmsManagerForSubscriptionId(7)).getLastSentTextMessageParams();
        assertEquals("+79007654321", sent.getDestinationAddress());
        assertEquals("from crm", sent.getText());
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
    }

    @Test
    public void smsDataWithIsDeliv1AsksForADeliveryReport() {
        Robolectric.buildService(SmsSenderService.class, new Intent(app, SmsSenderService.class).putExtra("sms_data",
                "{\"id\":6,\"phone\":\"+79007654321\",\"msg\":\"report me\",\"id_sim\":0,\"is_deliv\":1}")).create().startCommand(0, 1);
        // id_sim 0 maps to subscription 3, and is_deliv 1 must add a delivery intent.
        assertNotNull(shadowOf(SmsManager.getSmsManagerForSubscriptionId(3)).getLastSentTextMessageParams().getDeliveryIntent());
    }
}
