/*
 * Checks that the long-press menus on call-log, contact and conversation rows add a number to the
 * call filter's blacklist, and that blocked calls in the call history show why they were blocked.
 * setUp resets the database and config singletons, grants the read permissions and registers stub
 * providers for contacts, the call log and SMS. Each test seeds one provider, opens a tab of
 * MainActivity, waits for the row to appear, and then long-presses it to pick a menu item. It
 * checks the result by reading rules back through the DAO on a background thread. tearDown clears
 * the caches and singletons again, so no rule or mode carries over to the next test.
 */
package net.quanotor.messages.callfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static net.quanotor.messages.callfilter.CallFilterActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.calls.ConfigStore;
import app.calls.ContactLookup;
import app.menu.ActionItem;

import callfilter.CallerIdLookup;

import java.util.List;
import java.util.concurrent.Executors;

import net.quanotor.messages.MainActivity;
import net.quanotor.messages.R;
import net.quanotor.messages.db.AppDatabase;
import net.quanotor.messages.entity.CallFilterRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.providers.CallLogStubProvider;
import stubs.providers.ContactsStandInProvider;
import stubs.providers.SmsProvider;

/** The call filter as the main screen's lists use it (long-press menus, block reasons). */
@RunWith(RobolectricTestRunner.class)
public class CallFilterFromListsTest {
    /**
     * No contact holds this number in the call-log and conversation tests, so those rows show the
     * raw number as their name and are found by it.
     */
    private static final String NUMBER = "+79001234567";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Starting with no database instance and a new ConfigStore keeps rules and settings left
        // by earlier test classes out of these tests.
        AppDatabase.instance = null;
        ConfigStore.instance = new ConfigStore();
        shadowOf(app).grantPermissions("android.permission.READ_CALL_LOG", "android.permission.READ_CONTACTS",
                "android.permission.READ_SMS");
        // The lists read from these stubs, so every row a test expects must first be inserted into
        // the matching provider.
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
        Robolectric.buildContentProvider(CallLogStubProvider.class).create(CallLogStubProvider.AUTHORITY);
        SmsProvider.registerAll();
        ContactLookup.reset();
    }

    @After
    public void tearDown() {
        // Cached lookups would otherwise let a contact name resolved in one test show up in the
        // next.
        ContactLookup.cache.evictAll();
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        AppDatabase.instance = null;
        ConfigStore.instance = null; // the filter mode chosen here must not reach other tests
    }

    private static List<CallFilterRule> blacklist() throws Exception {
        // Runs the query on a separate thread and blocks on get(), so the caller sees the rules as
        // stored at that moment. Kind 1 is the rule kind these tests treat as the blacklist.
        return Executors.newSingleThreadExecutor().submit(() -> CallerIdLookup.getCallFilterDao().getRulesForKind(1)).get();
    }

    private static MainActivity openTab(int tab) {
        // setup() drives the activity to resumed; idling the main looper afterwards lets the tab
        // switch and its list loading start before the caller looks for rows.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.bottomNavigationView.setSelectedItemId(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The list's row that shows this text in the view with this id. */
    private static View row(ViewGroup list, int textId, String text) {
        // Only the children currently laid out are scanned, so a row not yet bound gives null and
        // callers keep polling until it appears.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            // getText() returns a CharSequence, possibly styled, so contentEquals compares
            // characters rather than object types.
            if (t != null && text.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** Long-presses the row and taps the item with this label once the menu (built in the background) shows it. */
    private static void longPressAndTap(View row, String label) throws Exception {
        row.performLongClick();
        // A one-element array lets the lambda record the matching index; -1 means not found yet.
        int[] index = {-1};
        waitFor(() -> {
            // The menu is built in the background, so the dialog may not exist yet or may not be
            // an AlertDialog; waitFor retries until this returns true.
            if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) return false;
            ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // The null check covers a dialog whose list view is not created yet. If several items
            // carry the label, the last one wins.
            for (int i = 0; items != null && i < items.getAdapter().getCount(); i++) {
                if (label.equals(((ActionItem) items.getAdapter().getItem(i)).label)) index[0] = i;
            }
            return index[0] >= 0;
        });
        // The click goes through the shadow list view by index, just as a tap on that menu entry
        // would.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(index[0]);
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void callLogRowBlocksAndUnblocksItsNumber() throws Exception {
        // An incoming call from one minute ago lasting 30 seconds gives the dialer tab one row for
        // NUMBER.
        CallLogStubProvider.addCall(app.getContentResolver(), NUMBER, CallLog.Calls.INCOMING_TYPE,
                System.currentTimeMillis() - 60_000, 30, null);
        MainActivity activity = openTab(R.id.navigation_dialer);
        ViewGroup list = activity.findViewById(R.id.callHistoryRecyclerView);
        // The call history fills asynchronously after the tab opens.
        waitFor(() -> row(list, R.id.nameTextView, NUMBER) != null);

        longPressAndTap(row(list, R.id.nameTextView, NUMBER), app.getString(R.string.call_filter_action_add_black));
        // Waiting for the confirmation toast ensures the rule has been saved before the database
        // is read.
        waitFor(() -> app.getString(R.string.call_filter_added).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, blacklist().size());
        // Source 1 marks a rule added from a call-log row; the contact tab yields 2 and the
        // conversation tab yields 3.
        assertEquals(1, blacklist().get(0).source);

        // Once the number is blocked, the same row's menu offers the remove item. Removal is
        // polled because it completes asynchronously.
        longPressAndTap(row(list, R.id.nameTextView, NUMBER), app.getString(R.string.call_filter_action_remove_black));
        waitFor(() -> blacklist().isEmpty());
    }

    @Test
    public void contactRowBlocksItsNumber() throws Exception {
        ContactsStandInProvider.addContact(app.getContentResolver(), "Ann", "Lee", NUMBER);
        MainActivity activity = openTab(R.id.navigation_contacts);
        ViewGroup list = activity.findViewById(R.id.contactsRecyclerView);
        waitFor(() -> row(list, R.id.contactName, "Ann Lee") != null);

        longPressAndTap(row(list, R.id.contactName, "Ann Lee"), app.getString(R.string.call_filter_action_add_black));
        waitFor(() -> blacklist().size() == 1);
        // A rule added from a contact takes source 2 and keeps the contact's display name as its
        // label.
        assertEquals(2, blacklist().get(0).source);
        assertEquals("Ann Lee", blacklist().get(0).label);
    }

    @Test
    public void conversationRowBlocksItsNumber() throws Exception {
        SmsProvider.addSms(app, NUMBER, "Hello", System.currentTimeMillis() - 60_000, 1, 0, -1);
        MainActivity activity = openTab(R.id.navigation_sms);
        ViewGroup list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> row(list, R.id.contactNameTextView, NUMBER) != null);

        longPressAndTap(row(list, R.id.contactNameTextView, NUMBER), app.getString(R.string.call_filter_action_add_black));
        waitFor(() -> blacklist().size() == 1);
        // Source 3 marks a rule added from a conversation row.
        assertEquals(3, blacklist().get(0).source);
    }

    @Test
    public void blockedCallsShowWhyTheyWereBlocked() throws Exception {
        // Puts NUMBER on the blacklist before the dialer opens, so the first blocked call has a
        // matching rule of this app's own.
        Executors.newSingleThreadExecutor().submit(() -> CallerIdLookup.getCallFilterDao().insert(
                new CallFilterRule(0, 1, NUMBER, "9001234567", false, null, 0, System.currentTimeMillis()))).get();
        long now = System.currentTimeMillis();
        addBlockedCall(NUMBER, now - 60_000, 0, null); // blocked by this app's blacklist
        addBlockedCall("+79007654321", now - 30_000, 1, "Other Screener"); // blocked by another screening app
        MainActivity activity = openTab(R.id.navigation_dialer);
        ViewGroup list = activity.findViewById(R.id.callHistoryRecyclerView);
        // Both rows must be bound before their subtitles are read.
        waitFor(() -> row(list, R.id.nameTextView, "+79007654321") != null && row(list, R.id.nameTextView, NUMBER) != null);

        String blocked = app.getString(R.string.call_type_blocked);
        // The subtitle is the blocked call type, a middle dot, then the reason. For another app's
        // block, the reason string is formatted with that app's name.
        assertEquals(blocked + " \u00b7 " + app.getString(R.string.call_filter_reason_blacklist), subtitle(row(list, R.id.nameTextView, NUMBER)));
        assertEquals(blocked + " \u00b7 " + app.getString(R.string.call_filter_reason_other_app, "Other Screener"),
                subtitle(row(list, R.id.nameTextView, "+79007654321")));
    }

    private void addBlockedCall(String number, long date, int reason, String screeningApp) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.TYPE, CallLog.Calls.BLOCKED_TYPE);
        v.put(CallLog.Calls.DATE, date);
        // The block reason and the screening columns are standard call-log columns. The component
        // and app name are stored only when a screening app is given.
        v.put(CallLog.Calls.BLOCK_REASON, reason);
        if (screeningApp != null) {
            v.put(CallLog.Calls.CALL_SCREENING_COMPONENT_NAME, "com.other.screener/.Screener");
            v.put(CallLog.Calls.CALL_SCREENING_APP_NAME, screeningApp);
        }
        // The row goes into the call log the dialer tab reads, through the same resolver the app
        // uses.
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    private static String subtitle(View row) {
        return ((TextView) row.findViewById(R.id.subtitleTextView)).getText().toString();
    }
}
