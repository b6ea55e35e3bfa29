/*
 * Tests how MyCallScreeningService answers incoming calls in blacklist and whitelist modes. Each
 * test writes the call_filter_mode preference, seeds contacts or filter rules, and then screens
 * numbers through screen. screen builds a new service, calls onScreenCall, shuts down the
 * service's executor and waits for it, so the response has been given before it is read from the
 * shadow. Blacklist rules are kind 1 and whitelist rules are kind 2, inserted from a worker
 * thread; the database and ConfigStore singletons are reset around each test.
 */
package net.quanotor.messages.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.telecom.Call;
import android.telecom.CallScreeningService;

import app.callfilter.CallFilterMode;
import app.calls.ConfigStore;
import app.calls.ContactLookup;

import callfilter.CallerIdLookup;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.quanotor.messages.db.AppDatabase;
import net.quanotor.messages.entity.CallFilterRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.ShadowCallScreeningService;

import stubs.providers.ContactsStandInProvider;

/** An incoming call is judged by the call filter on the service's executor. */
@RunWith(RobolectricTestRunner.class)
public class MyCallScreeningServiceTest {

    @Before
    public void setUp() {
        // Clears the database singleton so that rules from earlier tests are not seen.
        AppDatabase.instance = null;
        ConfigStore.instance = new ConfigStore();
        // ContactLookup is reset so that contacts cached by an earlier test are not counted here.
        ContactLookup.reset();
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
    }

    @After
    public void tearDown() {
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        AppDatabase.instance = null;
        ConfigStore.instance = null; // the filter mode chosen here must not reach other tests
    }

    /** Screens one incoming call and waits for the executor to answer it. */
    private static CallScreeningService.CallResponse screen(String number) throws Exception {
        MyCallScreeningService service = Robolectric.buildService(MyCallScreeningService.class).create().get();
        Call.Details details = CallDetailsBuilder.newBuilder()
                .setHandle(Uri.fromParts("tel", number, null))
                .setCallDirection(Call.Details.DIRECTION_INCOMING)
                .build();
        service.onScreenCall(details);
        // Shutting down lets awaitTermination return once the task queued by onScreenCall has
        // finished. A shut-down executor takes no new tasks, which is why every call builds a new
        // service.
        service.executor.shutdown();
        assertTrue(service.executor.awaitTermination(10, TimeUnit.SECONDS));
        ShadowCallScreeningService.RespondToCallInput answer =
                ((ShadowCallScreeningService) org.robolectric.shadow.api.Shadow.extract(service))
                        .getLastRespondToCallInput().orElseThrow(() -> new AssertionError("no response"));
        // The response must refer to these exact call details.
        assertSame(details, answer.getCallDetails());
        return answer.getCallResponse();
    }

    @Test
    public void callerOnTheBlacklistIsRejectedOthersPass() throws Exception {
        // The mode is stored as the enum's ordinal.
        ConfigStore.getInstance().prefs.edit().putInt("call_filter_mode", CallFilterMode.BLACKLIST.ordinal()).commit();
        // The rule holds only the ten digits after +7, yet +79123456789 is blocked below, so a
        // caller must match the rule through its normalized key and not only through the number as
        // written.
        Executors.newSingleThreadExecutor().submit(() -> CallerIdLookup.getCallFilterDao().insert(
                new CallFilterRule(0, 1, "9123456789", "9123456789", false, "Spam", 0, System.currentTimeMillis()))).get();

        CallScreeningService.CallResponse blocked = screen("+79123456789");
        assertTrue(blocked.getDisallowCall());
        assertTrue(blocked.getRejectCall());
        // A blocked call must also be rejected and produce no notification.
        assertTrue(blocked.getSkipNotification());

        // A number with the same +7912 start but different remaining digits must be let through.
        CallScreeningService.CallResponse allowed = screen("+79120000000");
        assertFalse(allowed.getDisallowCall());
        assertFalse(allowed.getRejectCall());
    }

    @Test
    public void inWhitelistModeOnlyContactsAndListedNumbersPass() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Contacts are read only when this permission is granted.
        org.robolectric.Shadows.shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        ContactsStandInProvider.addContact(app.getContentResolver(), "Ann", "Lee", "+79001112233");
        ConfigStore.getInstance().prefs.edit().putInt("call_filter_mode", CallFilterMode.WHITELIST.ordinal()).commit();
        // Kind 2 puts the number on the whitelist.
        Executors.newSingleThreadExecutor().submit(() -> CallerIdLookup.getCallFilterDao().insert(
                new CallFilterRule(0, 2, "+79004445566", "9004445566", false, null, 0, System.currentTimeMillis()))).get();

        assertFalse(screen("+79001112233").getDisallowCall()); // a contact
        assertFalse(screen("+79004445566").getDisallowCall()); // on the whitelist
        // This caller is neither a contact nor on the whitelist, so the call must be refused.
        CallScreeningService.CallResponse stranger = screen("+79007778899");
        assertTrue(stranger.getDisallowCall());
        assertTrue(stranger.getRejectCall());
    }

    @Test
    public void inWhitelistModeAContactWrittenWithTheCountryCodePassesWhenItCallsWithTheTrunkPrefix() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        // With the SIM country set to ru, the national form 8 900 555-66-77 must match the contact
        // stored as +7 900 555-66-77.
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setSimCountryIso("ru");
        ContactsStandInProvider.addContact(app.getContentResolver(), "Ann", "Lee", "+79005556677");
        ConfigStore.getInstance().prefs.edit().putInt("call_filter_mode", CallFilterMode.WHITELIST.ordinal()).commit();

        assertFalse(screen("8 900 555-66-77").getDisallowCall()); // the contact, written nationally
        assertTrue(screen("+7 926 555-66-77").getDisallowCall()); // same last digits, another number
    }
}
