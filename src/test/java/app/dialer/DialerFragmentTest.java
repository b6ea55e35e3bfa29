/*
 * Exercises the keypad tab: typing and editing with keys, placing calls through TelecomManager,
 * choosing a remembered SIM, T9 contact suggestions, and the first-run request for the dialer
 * role. The fragment is either hosted alone in a bare activity or reached through MainActivity's
 * tab. Keys are found by their tag inside the keypad grid. Outgoing calls and permission requests
 * are read back from Robolectric's shadows.
 */
package app.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Intent;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.calls.ConfigStore;
import app.calls.ContactLookup;

import java.util.Arrays;

import net.quanotor.messages.MainActivity;
import net.quanotor.messages.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;

import stubs.providers.ContactsStandInProvider;

/** The keypad tab (DialerFragment): keys, call, T9 suggestions, default-dialer request. */
@RunWith(RobolectricTestRunner.class)
public class DialerFragmentTest {
    private Application app;
    private AppCompatActivity activity;
    private DialerFragment fragment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
        // the contact index is process-wide and loads once
        ContactLookup.loading.set(false);
        // ContactLookup keeps its index in static fields, so both the loading flag and the index
        // are cleared to force every test to load its own contacts.
        ContactLookup.index = null;
    }

    /** Lets the keypad's contact load (IO thread) finish and post its result. */
    private void awaitT9Index() throws InterruptedException {
        // Polls up to 100 times, 20 ms apart, idling the main looper each time, until the fragment
        // has received its T9 searcher; it returns quietly if the searcher never arrives.
        for (int i = 0; i < 100 && fragment.t9Searcher == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private void open() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new DialerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling lets work the fragment posted on start run before the test begins.
        ShadowLooper.idleMainLooper();
    }

    /** The keypad as the user reaches it: MainActivity's keypad tab. */
    private void openKeypadTab() {
        // In MainActivity the keypad lives behind the navigation_history item, under the fragment
        // tag "dialer".
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigationView.setSelectedItemId(R.id.navigation_history);
        ShadowLooper.idleMainLooper();
        activity = main;
        fragment = (DialerFragment) main.getSupportFragmentManager().findFragmentByTag("dialer");
    }

    private View key(String tag) {
        GridLayout grid = fragment.getView().findViewById(R.id.keypadGrid);
        return grid.findViewWithTag(tag);
    }

    private String typed() {
        // Keeps only digits, +, * and #, so assertions do not depend on how the field formats the
        // number.
        return fragment.phoneNumberField.getText().toString().replaceAll("[^0-9+*#]", "");
    }

    private ShadowTelecomManager telecom() {
        return shadowOf(app.getSystemService(TelecomManager.class));
    }

    @Test
    public void keysTypeBackspaceDeletesLongPressesGivePlusAndClear() {
        openKeypadTab();
        key("5").performClick();
        key("5").performClick();
        key("0").performClick();
        assertEquals("550", typed());
        fragment.getView().findViewById(R.id.backspaceButton).performClick();
        assertEquals("55", typed());
        // Long-pressing 0 adds "+". Long-pressing backspace clears the whole field, where a tap
        // removes one character.
        key("0").performLongClick();
        assertEquals("55+", typed());
        fragment.getView().findViewById(R.id.backspaceButton).performLongClick();
        assertEquals("", typed());
    }

    @Test
    public void longPressZeroTurnsTypedZeroIntoPlus() {
        open();
        // The click types "0" and the long press that follows yields "+" rather than "0+", so the
        // long press replaces the zero its own touch typed.
        key("0").performClick();
        key("0").performLongClick();
        assertEquals("+", typed());
    }

    @Test
    public void longPressOneCallsVoicemail() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        // The voicemail number comes from TelephonyManager, which needs READ_PHONE_STATE as well
        // as CALL_PHONE.
        shadowOf(app.getSystemService(TelephonyManager.class)).setVoiceMailNumber("+79990001122");
        open();
        key("1").performLongClick();
        assertEquals("+79990001122", telecom().getLastOutgoingCall().address.getSchemeSpecificPart());
    }

    @Test
    public void callButtonPlacesCallThroughTelecom() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        open();
        for (String k : new String[]{"5", "5", "5", "1", "2"}) key(k).performClick();
        fragment.getView().findViewById(R.id.callButton).performClick();
        ShadowTelecomManager.OutgoingCallRecord call = telecom().getLastOutgoingCall();
        // Digits are compared after removing any formatting in the tel address. No SIM is
        // configured, so the call carries no phone account.
        assertEquals("55512", call.address.getSchemeSpecificPart().replaceAll("[^0-9]", ""));
        assertNull(call.phoneAccount);
    }

    @Test
    public void callWithEmptyNumberAsksForOneAndPlacesNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        open();
        fragment.getView().findViewById(R.id.callButton).performClick();
        assertTrue(telecom().getAllOutgoingCalls().isEmpty());
        // An empty field shows the "enter phone number" toast and places no call.
        assertEquals(app.getString(R.string.enter_phone_number), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callWithoutPermissionAsksForCallPhone() {
        open();
        key("7").performClick();
        fragment.getView().findViewById(R.id.callButton).performClick();
        assertTrue(telecom().getAllOutgoingCalls().isEmpty());
        // Without CALL_PHONE, tapping call places nothing and requests that permission first.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CALL_PHONE, asked[0]);
    }

    @Test
    public void rememberedSimOfTwoIsUsedForTheCall() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        // Two active subscriptions, ids 1 and 2, whose ICC ids match the ids of the two registered
        // phone accounts. Preferred sub id 2 must therefore place the call on account2.
        SubscriptionInfo sim1 = ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setIccId("icc1").setSimSlotIndex(0).buildSubscriptionInfo();
        SubscriptionInfo sim2 = ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(2).setIccId("icc2").setSimSlotIndex(1).buildSubscriptionInfo();
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(Arrays.asList(sim1, sim2));
        ComponentName telephony = new ComponentName("com.android.phone", "TelephonyConnectionService");
        PhoneAccountHandle account1 = new PhoneAccountHandle(telephony, "icc1");
        PhoneAccountHandle account2 = new PhoneAccountHandle(telephony, "icc2");
        TelecomManager tm = app.getSystemService(TelecomManager.class);
        tm.registerPhoneAccount(android.telecom.PhoneAccount.builder(account1, "SIM 1").setCapabilities(android.telecom.PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        tm.registerPhoneAccount(android.telecom.PhoneAccount.builder(account2, "SIM 2").setCapabilities(android.telecom.PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        ConfigStore.getInstance().prefs.edit().putInt("preferred_call_sim_sub_id", 2).commit();
        open();
        key("9").performClick();
        fragment.getView().findViewById(R.id.callButton).performClick();
        assertEquals(account2, telecom().getLastOutgoingCall().extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
        // ConfigStore is a shared instance, so the preference is removed again to keep it out of
        // other tests.
        ConfigStore.getInstance().prefs.edit().remove("preferred_call_sim_sub_id").commit();
    }

    @Test
    public void t9SuggestsContactByNameLettersTapFillsQuickCallCalls() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS);
        ContactsStandInProvider.addContact(app.getContentResolver(), "Anna", "Lee", "+7 900 111-22-33");
        ContactsStandInProvider.addContact(app.getContentResolver(), "Viktor", "Orlov", "+7 900 444-55-66");
        open();
        awaitT9Index();
        // Keys 2 and 6 carry the letters of "An", which matches "Anna Lee". "Viktor Orlov" starts
        // with keys 8 and 6, so only one suggestion appears.
        key("2").performClick();
        key("6").performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = fragment.getView().findViewById(R.id.t9ResultsRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        android.widget.TextView name = row.findViewById(R.id.nameTextView);
        assertEquals("Anna Lee", name.getText().toString());
        // The name text carries spans rather than being a plain string.
        assertTrue(name.getText() instanceof android.text.Spanned);
        // Tapping the row fills the field with Anna's number. The quick-call button dials the
        // number exactly as it is stored, including its spaces and dashes.
        row.performClick();
        assertEquals("+79001112233", typed());
        row.findViewById(R.id.quickCallButton).performClick();
        assertEquals("+7 900 111-22-33", telecom().getLastOutgoingCall().address.getSchemeSpecificPart());
    }

    @Test
    public void firstStartAsksForDialerRoleAndToastsRefusal() {
        open();
        // Opening the keypad asks for the dialer role. A cancelled result delivered with request
        // code 2 shows the "not set as default" toast.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.getAction());
        assertEquals(RoleManager.ROLE_DIALER, request.getStringExtra(Intent.EXTRA_ROLE_NAME));
        fragment.onActivityResult(2, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.dialer_not_set_default), ShadowToast.getTextOfLatestToast());
    }
}
