package net.quanotor.messages.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
        Robolectric.buildContentProvider(SmsProvider.class).create("sms");
        Robolectric.buildContentProvider(SmsProvider.class).create("mms-sms");
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(1).buildSubscriptionInfo());
    }

    private String outboxAddress() {
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms"), new String[]{"address", "type"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(Telephony.Sms.MESSAGE_TYPE_OUTBOX, c.getInt(1));
            return c.getString(0);
        }
    }

    @Test
    public void orderedSendRequestSendsTheSmsThroughTheChosenSim() {
        Intent request = new Intent("net.quanotor.messages.ACTION_SMS_SEND").setClass(app, DataReceiver.class)
                .putExtra("id", 42L).putExtra("phone", "+79001234567").putExtra("msg", "hello").putExtra("id_sim", 1);
        int[] result = new int[1];
        String[] data = new String[1];
        app.sendOrderedBroadcast(request, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultCode();
                data[0] = getResultData();
            }
        }, null, Activity.RESULT_CANCELED, null, null);
        ShadowLooper.idleMainLooper();

        assertEquals(Activity.RESULT_OK, result[0]);
        assertEquals("OK", data[0]);
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getSmsManagerForSubscriptionId(7)).getLastSentTextMessageParams();
        assertEquals("+79001234567", sent.getDestinationAddress());
        assertEquals("hello", sent.getText());
        assertEquals("+79001234567", outboxAddress());
    }

    @Test
    public void smsSenderServiceSendsTheJsonItIsGiven() {
        Intent start = new Intent(app, SmsSenderService.class)
                .putExtra("sms_data", "{\"id\":5,\"phone\":\"+79007654321\",\"msg\":\"from crm\",\"id_sim\":1,\"is_deliv\":0}");
        ServiceController<SmsSenderService> c = Robolectric.buildService(SmsSenderService.class, start).create().startCommand(0, 1);
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getSmsManagerForSubscriptionId(7)).getLastSentTextMessageParams();
        assertEquals("+79007654321", sent.getDestinationAddress());
        assertEquals("from crm", sent.getText());
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
    }
}
