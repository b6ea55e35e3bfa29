/*
 * Checks CallerIdLookup's verdict for an incoming number under each CallFilterMode, and the text
 * getBlockReason gives for the call log. Each test sets the mode in ConfigStore preferences,
 * inserts CallFilterRule rows through the Room DAO and may add a contact, then asks for verdicts
 * on a worker thread. setUp drops the database, config and contact-lookup singletons and registers
 * the contacts provider, so rules and settings never carry from one test to the next. tearDown
 * closes whatever database the test opened.
 */
package callfilter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.callfilter.CallFilterMode;
import app.callfilter.CallFilterReason;
import app.calls.ConfigStore;
import app.calls.ContactLookup;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import net.quanotor.messages.db.AppDatabase;
import net.quanotor.messages.entity.CallFilterRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.providers.ContactsStandInProvider;

/** The verdict for an incoming number and the block-reason text, over call_filter.db. */
@RunWith(RobolectricTestRunner.class)
public class CallerIdLookupTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Static singletons outlive one test's application: start each test from a fresh one.
        AppDatabase.instance = null;
        // A new ConfigStore rather than null gives setMode a store backed by this test's
        // application.
        ConfigStore.instance = new ConfigStore();
        ContactLookup.reset();
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
    }

    @After
    public void tearDown() {
        // Closing before dropping the reference releases the database that the next test opens
        // again.
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        AppDatabase.instance = null;
    }

    private static void setMode(CallFilterMode mode) {
        // Stores the enum's ordinal, so the stored value depends on the declaration order of
        // CallFilterMode. commit writes synchronously, so the next verdict already sees the mode.
        ConfigStore.getInstance().prefs.edit().putInt("call_filter_mode", mode.ordinal()).commit();
    }

    /** Room refuses the main thread; the screening service and the call log call in from workers. */
    private static <T> T onWorker(Callable<T> call) {
        try {
            // get() blocks until the worker is done. Any exception thrown there, wrapped in
            // ExecutionException, becomes an AssertionError that fails the test.
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static CallFilterReason verdict(String number) {
        return onWorker(() -> CallerIdLookup.evaluateCallFilter(number));
    }

    private String reason(String number, Integer code, java.util.List<CallFilterRule> rules, String component, String app) {
        return onWorker(() -> CallerIdLookup.getBlockReason(context, number, code, rules, component, app));
    }

    /**
     * list is the rule's list id: these tests use 1 with BLACKLIST mode and 2 with WHITELIST mode.
     * The number fills two constructor fields, and the timestamp is now.
     */
    private static void addRule(int list, String number, boolean prefix) {
        onWorker(() -> CallerIdLookup.getCallFilterDao().insert(new CallFilterRule(0, list, number, number, prefix, null, 0, System.currentTimeMillis())));
    }

    @Test
    public void blacklistedNumberIsBlockedWithItsReason() {
        setMode(CallFilterMode.BLACKLIST);
        addRule(1, "9123456789", false);

        // The rule holds ten digits without a country code, yet the formatted "+7 (912) 345-67-89"
        // matches it. The reason text below is looked up for 89123456789, the same number written
        // with a leading 8.
        assertEquals(CallFilterReason.BLACKLIST, verdict("+7 (912) 345-67-89"));
        assertEquals(CallFilterReason.NONE, verdict("+7 912 000-00-00"));
        // The call log shows the reason of a blocked call without a system reason code.
        assertEquals(context.getString(net.quanotor.messages.R.string.call_filter_reason_blacklist),
                reason("89123456789", null, null, null, null));
    }

    @Test
    public void prefixRuleBlocksNumbersStartingWithIt() {
        setMode(CallFilterMode.BLACKLIST);
        addRule(1, "7495", true);

        assertEquals(CallFilterReason.BLACKLIST, verdict("+74951234567"));
        // An 11-digit number starting with 8 is tried with 7 as well.
        assertEquals(CallFilterReason.BLACKLIST, verdict("84951234567"));
        // 74991234567 begins with 7499, not 7495, so the prefix rule does not match.
        assertEquals(CallFilterReason.NONE, verdict("+74991234567"));
    }

    @Test
    public void whitelistBlocksWhatNoRuleOrContactAllows() {
        setMode(CallFilterMode.WHITELIST);
        addRule(2, "9001112233", false);
        ContactsStandInProvider.addContact(context.getContentResolver(), "Anna", "Petrova", "+79005556677");

        assertEquals(CallFilterReason.NONE, verdict("+79001112233"));
        // This number passes only as the contact added above; the rule list holds a different
        // number.
        assertEquals(CallFilterReason.NONE, verdict("+79005556677"));
        assertEquals(CallFilterReason.NOT_IN_WHITELIST, verdict("+79990000000"));
        // With the contacts source off, a contact no longer passes.
        ConfigStore.putBoolean("call_filter_white_contacts", false);
        assertEquals(CallFilterReason.NOT_IN_WHITELIST, verdict("+79005556677"));
        assertEquals(context.getString(net.quanotor.messages.R.string.call_filter_reason_not_in_whitelist),
                reason("+79990000000", null, Collections.emptyList(), null, null));
    }

    @Test
    public void hiddenNumbersAndOffMode() {
        setMode(CallFilterMode.BLACKLIST);
        // A null number is not blocked while call_filter_block_hidden is off. Once the setting is
        // on, even an empty string counts as hidden.
        assertEquals(CallFilterReason.NONE, verdict(null));
        ConfigStore.putBoolean("call_filter_block_hidden", true);
        assertEquals(CallFilterReason.HIDDEN_NUMBER, verdict(""));
        addRule(1, "9123456789", false);
        setMode(CallFilterMode.OFF);
        // OFF ignores both the blacklist rule and the hidden-number setting turned on earlier.
        assertEquals(CallFilterReason.NONE, verdict("+79123456789"));
        assertEquals(CallFilterReason.NONE, verdict(null));
    }

    @Test
    public void systemReasonCodesGiveTheirText() {
        // Reason code 3 gives the system-list text whatever the rules say. Code 1 names the
        // screening app by the label passed in, unless the component belongs to this package.
        assertEquals(context.getString(net.quanotor.messages.R.string.call_filter_reason_system_list),
                reason("+79123456789", 3, Collections.emptyList(), null, null));
        assertEquals("Blocked by Truecaller",
                reason("+79123456789", 1, Collections.emptyList(), "com.truecaller/.Screening", "Truecaller"));
        // Our own screening service is not "another app": the number's own reason is given.
        assertEquals(context.getString(net.quanotor.messages.R.string.call_filter_reason_generic),
                reason("+79123456789", 1, Collections.emptyList(), context.getPackageName() + "/x.Svc", "Me"));
    }
}
