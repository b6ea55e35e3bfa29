/*
 * Tests DataProviderDevices, whose devices table is refreshed from the active SIM subscriptions on
 * query. setUp grants READ_PHONE_STATE, registers two subscriptions in slots 0 and 1, gives each
 * its own TelephonyManager with an operator name, and creates the provider under its authority.
 * One test reads the table back through the content resolver; the other calls the provider
 * directly as a different calling uid and expects null from both query and insert.
 */
package net.quanotor.messages.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class DataProviderDevicesTest {
    private static final Uri DEVICES = Uri.parse("content://net.quanotor.messages.provider/devices");
    private Application app;
    private DataProviderDevices provider;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SubscriptionManager sm = app.getSystemService(SubscriptionManager.class);
        // The two SIMs have different carriers, ICCIDs and MCC/MNC, so each row's columns can be
        // told apart.
        shadowOf(sm).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(3).setSimSlotIndex(0).setCarrierName("Alfa")
                        .setIccId("8970100").setCountryIso("ru").setMcc("250").setMnc("99").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(4).setSimSlotIndex(1).setCarrierName("Beta")
                        .setIccId("8970200").setCountryIso("ru").setMcc("250").setMnc("01").buildSubscriptionInfo());
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // Each subscription id gets its own TelephonyManager with its own operator name, so
        // operator_name can differ per subscription.
        for (int subId : new int[]{3, 4}) {
            TelephonyManager forSub = org.robolectric.shadow.api.Shadow.newInstanceOf(TelephonyManager.class);
            shadowOf(forSub).setNetworkOperatorName(subId == 3 ? "Alfa" : "Beta");
            shadowOf(tm).setTelephonyManagerForSubscriptionId(subId, forSub);
        }
        provider = Robolectric.buildContentProvider(DataProviderDevices.class).create("net.quanotor.messages.provider").get();
    }

    @Test
    public void queryRefreshesTheDevicesTableFromTheSims() {
        // Sorting by sim_slot puts slot 0 (Alfa) first.
        try (Cursor c = app.getContentResolver().query(DEVICES, null, null, null, "sim_slot")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("Alfa", c.getString(c.getColumnIndexOrThrow("operator_name")));
            // id_operator is the MCC followed by the MNC: 250 and 99 give 25099.
            assertEquals("25099", c.getString(c.getColumnIndexOrThrow("id_operator")));
            assertEquals("8970100", c.getString(c.getColumnIndexOrThrow("id_sim")));
            c.moveToNext();
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("sim_slot")));
            assertEquals("Beta", c.getString(c.getColumnIndexOrThrow("operator_name")));
            assertEquals("25001", c.getString(c.getColumnIndexOrThrow("id_operator")));
        }
    }

    @Test
    public void aCallerFromAnotherUidIsRefused() {
        // A uid one above this process's own makes the caller differ from the app.
        ShadowBinder.setCallingUid(Process.myUid() + 1);
        try {
            assertNull(provider.query(DEVICES, null, null, null, null));
            assertNull(provider.insert(DEVICES, new android.content.ContentValues()));
        } finally {
            // Resetting restores the calling uid in finally, so later tests run as this process
            // even if an assertion fails.
            ShadowBinder.reset();
        }
    }
}
