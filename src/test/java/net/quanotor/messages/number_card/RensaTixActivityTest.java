/*
 * Exercises RensaTixActivity, the card for one phone number, with contacts, call log and SMS
 * providers registered and filled for that number. The first test seeds a contact, calls, an SMS
 * and a blacklist rule, then polls the main looper until the counts and the filter menu title,
 * which load in the background, reach their final values before it checks every field. The second
 * test reaches the card from MainActivity's history info button and clicks its call, SMS, contact
 * and filter actions, checking the intents they start and the rule written to the database.
 * Database calls run on worker threads, and the singletons and the contact cache are reset after
 * each test.
 */
package net.quanotor.messages.number_card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calls.ConfigStore;
import app.calls.ContactLookup;
import app.calls.Strings;
import callfilter.CallerIdLookup;
import net.quanotor.messages.MainActivity;
import net.quanotor.messages.R;
import net.quanotor.messages.contacts.ContactDetailActivity;
import net.quanotor.messages.db.AppDatabase;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import net.quanotor.messages.entity.CallFilterRule;
import phone.PhoneNumbers;
import stubs.providers.CallLogStubProvider;
import stubs.providers.ContactsStandInProvider;
import stubs.providers.SmsProvider;

/** The number card shows a number's contact, history and filter state, and acts on it. */
@RunWith(RobolectricTestRunner.class)
public class RensaTixActivityTest {
    /**
     * Every seeded row uses this number, so the card's lookups by number find all of them.
     */
    private static final String NUMBER = "+79001234567";

    @After
    public void resetSingletons() {
        ContactLookup.cache.evictAll(); // the name looked up here must not reach other tests
        Strings.instance = null;
        ConfigStore.instance = null;
        // The database singleton is closed and cleared so that the next test opens a new one and
        // does not see this test's rules.
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        AppDatabase.instance = null;
    }

    /**
     * Polls up to 500 times, draining the main looper before each check and sleeping 10 ms between
     * checks, so it allows about 5 seconds for background work to post its results. It throws
     * AssertionError if the condition never holds.
     */
    private static void waitFor(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met");
    }

    /** The first call row of the history list (the list starts with a day header). */
    private static View firstCallRow(ViewGroup list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only call rows contain infoButton, so header rows are skipped. The method returns
            // null while the list has no call row yet.
            if (list.getChildAt(i).findViewById(R.id.infoButton) != null) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Inserts one call log row with a fixed 30-second duration; the date decides where the row
     * sorts in the history.
     */
    private static void addCall(Application app, String number, int type, long date) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.TYPE, type);
        v.put(CallLog.Calls.DATE, date);
        v.put(CallLog.Calls.DURATION, 30);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    /**
     * Runs the callable on a new single-thread executor and blocks until it returns, so database
     * work stays off the main thread while the test still waits for the result.
     */
    private static <T> T onWorker(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void cardShowsContactHistoryCountsAndFilterState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.READ_CALL_LOG",
                "android.permission.READ_SMS");
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
        ContactsStandInProvider.addContact(app.getContentResolver(), "Ann", "Lee", NUMBER);
        Robolectric.buildContentProvider(CallLogStubProvider.class).create(CallLog.AUTHORITY);
        long now = System.currentTimeMillis();
        // Two calls for NUMBER, one incoming and one missed, plus an outgoing call to another
        // number, which the card must not count.
        addCall(app, NUMBER, CallLog.Calls.INCOMING_TYPE, now - 300_000);
        addCall(app, NUMBER, CallLog.Calls.MISSED_TYPE, now - 100_000);
        addCall(app, "+79009999999", CallLog.Calls.OUTGOING_TYPE, now - 50_000);
        SmsProvider.registerAll();
        SmsProvider.addSms(app, NUMBER, "See you", now - 200_000, 1, 0, -1);
        // The number is already on the blacklist (mode off/black: list 1).
        String key = PhoneNumbers.normalize(NUMBER);
        // The rule stores both the raw number and its normalized key. The call blocks until the
        // insert is done, so the rule exists before the card opens.
        onWorker(() -> CallerIdLookup.getCallFilterDao().insert(
                new CallFilterRule(0, 1, NUMBER, key, false, null, 0, now)));

        RensaTixActivity card = Robolectric.buildActivity(RensaTixActivity.class,
                new Intent(app, RensaTixActivity.class).putExtra("phone_number", NUMBER)).setup().get();
        // The expected summary is built from the same resource with 2 and 1, which match the two
        // calls and the one SMS seeded for NUMBER.
        String counts = app.getString(R.string.number_history_summary, 2, 1);
        String removeLabel = app.getString(R.string.call_filter_action_remove_black);
        // Polls up to 300 times, about 3 seconds, until both the counts text and the filter title
        // show their final values. Unlike waitFor, it does not fail on timeout and leaves that to
        // the assertions below.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            MenuItem item = card.binding.toolbar.getMenu().findItem(R.id.action_call_filter);
            if (counts.contentEquals(card.binding.countsText.getText()) && item != null
                    && removeLabel.contentEquals(item.getTitle())) break;
            Thread.sleep(10);
        }

        assertEquals("Ann Lee", card.binding.nameText.getText().toString());
        assertEquals(View.VISIBLE, card.binding.numberText.getVisibility());
        assertEquals(NUMBER, card.binding.numberText.getText().toString());
        assertEquals(counts, card.binding.countsText.getText().toString());
        // With history present, the empty state is hidden and the list is shown.
        assertEquals(View.GONE, card.binding.emptyState.getVisibility());
        assertEquals(View.VISIBLE, card.binding.historyRecycler.getVisibility());
        MenuItem filter = card.binding.toolbar.getMenu().findItem(R.id.action_call_filter);
        assertEquals(true, filter.isVisible());
        // The number is already on the blacklist, so the filter action offers to remove it.
        assertEquals(removeLabel, filter.getTitle().toString());
    }

    @Test
    public void historyInfoButtonOpensTheCardWhoseActionsCallTextShowTheContactAndBlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // READ_SMS is not granted in this test.
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.READ_CALL_LOG");
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
        // The id is kept so that it can be compared with the one passed to ContactDetailActivity.
        long contactId = ContactsStandInProvider.addContact(app.getContentResolver(), "Ann", "Lee", NUMBER);
        Robolectric.buildContentProvider(CallLogStubProvider.class).create(CallLog.AUTHORITY);
        addCall(app, NUMBER, CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - 60_000);
        SmsProvider.registerAll();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup history = main.findViewById(R.id.callHistoryRecyclerView);
        // The history list fills in the background, so the test waits for a call row before
        // clicking.
        waitFor(() -> firstCallRow(history) != null);
        firstCallRow(history).findViewById(R.id.infoButton).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(RensaTixActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(NUMBER, open.getStringExtra("phone_number"));

        // The card is built from the exact intent MainActivity started, so it receives the same
        // phone_number extra.
        RensaTixActivity card = Robolectric.buildActivity(RensaTixActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities(); // the main screen's prompt for the dialer role
        card.binding.actionCall.performClick(); // no CALL_PHONE: through the dialer
        Intent dial = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(NUMBER, dial.getData().getSchemeSpecificPart());
        card.binding.actionSms.performClick();
        Intent sms = shadowOf(card).getNextStartedActivity();
        assertEquals(ConversationDetailActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals(NUMBER, sms.getStringExtra("phone_number"));
        card.binding.actionContact.performClick();
        Intent[] contact = new Intent[1];
        // The contact action finds the contact id in the background, so the started intent is
        // polled for; the one-element array lets the lambda hand the intent out.
        waitFor(() -> (contact[0] = shadowOf(card).getNextStartedActivity()) != null);
        assertEquals(ContactDetailActivity.class.getName(), contact[0].getComponent().getClassName());
        assertEquals(contactId, contact[0].getLongExtra("contact_id", -1));

        // The menu puts the number on the blacklist (filter off: list 1).
        String addLabel = app.getString(R.string.call_filter_action_add_black);
        // The add label appears only after the card has loaded the filter state, so the click
        // waits for it.
        waitFor(() -> addLabel.contentEquals(card.binding.toolbar.getMenu().findItem(R.id.action_call_filter).getTitle()));
        shadowOf(card).clickMenuItem(R.id.action_call_filter);
        // Reads the blacklist rules (kind 1) on a worker thread until exactly one exists.
        waitFor(() -> onWorker(() -> CallerIdLookup.getCallFilterDao().getRulesForKind(1)).size() == 1);
        // Once the rule has been added, the title must switch to the remove label.
        waitFor(() -> app.getString(R.string.call_filter_action_remove_black)
                .contentEquals(card.binding.toolbar.getMenu().findItem(R.id.action_call_filter).getTitle()));
    }
}
