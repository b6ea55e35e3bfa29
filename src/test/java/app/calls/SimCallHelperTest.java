/*
 * Drives SimCallHelper.placeCallOrPick under Robolectric and observes the outcome through three
 * shadows: the next started activity, the outgoing calls the telecom shadow records, and the
 * latest dialog. Before each call, active SIMs are set on the subscription shadow and permissions
 * are granted on the application. Without permission the dialer opens. With one SIM or a stored
 * preferred subscription the call goes out directly. With two SIMs and no preference a picker
 * lists them, and the chosen item calls through the matching phone account.
 */
package app.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelecomManager;

/** SimCallHelper.placeCallOrPick: how a number is called, and with which SIM. */
@RunWith(RobolectricTestRunner.class)
public class SimCallHelperTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // A created, started and resumed AppCompatActivity hosts the started intents and the
        // picker dialog.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void resetSingletons() {
        Strings.instance = null;
        ConfigStore.instance = null;
    }

    private ShadowTelecomManager telecom() {
        return shadowOf((TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE));
    }

    private void sims(SubscriptionInfo... infos) {
        shadowOf((SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE))
                .setActiveSubscriptionInfos(infos);
    }

    /**
     * The ICC id is "icc" plus the subscription id, which the phone account ids in the two-SIM
     * test reuse.
     */
    private static SubscriptionInfo sim(int id, int slot, String carrier) {
        return SubscriptionInfoBuilder.newBuilder().setId(id).setIccId("icc" + id).setSimSlotIndex(slot).setCarrierName(carrier).buildSubscriptionInfo();
    }

    @Test
    public void withoutCallPermissionTheDialerOpens() {
        // This test grants no CALL_PHONE, so the number only opens in the dialer.
        SimCallHelper.placeCallOrPick(activity, "5551234", null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:5551234", started.getData().toString());
        assertEquals(0, telecom().getAllOutgoingCalls().size());
    }

    @Test
    public void oneSimOrRememberedSimCallsDirectly() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        sims(sim(1, 0, "Alpha"));
        SimCallHelper.placeCallOrPick(activity, "5551234", null);
        // With a single active SIM no choice is asked for, and the call goes out at once.
        assertEquals("tel:5551234", telecom().getLastOutgoingCall().address.toString());

        sims(sim(1, 0, "Alpha"), sim(2, 1, "Beta"));
        // Subscription 2 is stored as preferred, so even with two SIMs active the call goes out
        // without a picker. commit writes synchronously, before the call reads the setting.
        ConfigStore.getInstance().prefs.edit().putInt("preferred_call_sim_sub_id", 2).commit();
        SimCallHelper.placeCallOrPick(activity, "5550000", null);
        assertEquals("tel:5550000", telecom().getLastOutgoingCall().address.toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void twoSimsWithoutPreferenceAskWhichOneAndCallThroughItsAccount() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        sims(sim(1, 0, "Alpha"), sim(2, 1, "Beta"));
        TelecomManager tm = (TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE);
        // Both accounts are registered with the same component under ids icc1 and icc2, so
        // account2 equals the handle of the SIM whose ICC id is icc2.
        PhoneAccountHandle account2 = new PhoneAccountHandle(new ComponentName("com.android.phone", "TelephonyConnectionService"), "icc2");
        for (String icc : new String[]{"icc1", "icc2"}) {
            tm.registerPhoneAccount(PhoneAccount.builder(new PhoneAccountHandle(account2.getComponentName(), icc), icc)
                    .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        }

        SimCallHelper.placeCallOrPick(activity, "5551234", null);
        // Runs pending main-thread work so the picker is shown before it is inspected; no call may
        // exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, telecom().getAllOutgoingCalls().size());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Each label is the carrier name, a middle dot, then "SIM" and the slot index plus one, so
        // slot 0 gives SIM 1.
        assertEquals("Alpha \u00b7 SIM 1", list.getAdapter().getItem(0).toString());
        assertEquals("Beta \u00b7 SIM 2", list.getAdapter().getItem(1).toString());
        // Choosing position 1 (Beta) places the call with account2 as the phone account extra.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("tel:5551234", telecom().getLastOutgoingCall().address.toString());
        assertEquals(account2, telecom().getLastOutgoingCall().extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
    }
}
