/*
 * Exercises CallHistoryFragment over call-log and contacts providers registered with Robolectric.
 * The tests cover row order and day headers, names taken from contacts, cached names or CNAP
 * entries, localized headers, paging, search, the row actions and the empty state. Each test seeds
 * calls and hosts the fragment through open(). laidOut() then waits for the asynchronous load and
 * lays the RecyclerView out at a fixed size, so view holders exist for the positions asserted. The
 * sheet() and started() helpers also poll with short sleeps and main-looper idling, because their
 * results arrive after background work.
 */
package app.calllog.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.ClipboardManager;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.calls.ContactLookup;

import net.quanotor.messages.MainActivity;
import net.quanotor.messages.R;
import net.quanotor.messages.dialer.DialerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.providers.CallLogStubProvider;
import app.calls.ConfigStore;
import app.calls.Strings;
import stubs.providers.ContactsStandInProvider;

/** The call-history tab (CallHistoryFragment) over the call-log stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryFragmentTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000. It is used to place calls on earlier
     * days.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private Application app;
    private AppCompatActivity activity;
    private CallHistoryFragment fragment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(CallLogStubProvider.class).create(CallLogStubProvider.AUTHORITY);
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
        // ContactLookup keeps its state in static fields, so it is cleared here to keep contacts
        // indexed by an earlier test out of this one.
        ContactLookup.loading.set(false);
        ContactLookup.index = null;
        ConfigStore.instance = null; // MainActivity opens the tab saved by an earlier test otherwise
        // Only the read permissions are granted up front. The row-action test grants CALL_PHONE
        // and WRITE_CALL_LOG itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
    }

    private RecyclerView open() throws InterruptedException {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new CallHistoryFragment();
        // commitNow attaches the fragment synchronously, so its view exists when laidOut() looks
        // up the list.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return laidOut();
    }

    /** Waits for the running page load, then lays the list out. */
    private RecyclerView laidOut() throws InterruptedException {
        // Polls fragment.loading up to 100 times at 20 ms, about two seconds. Idling the main
        // looper on each pass delivers what the load posts back.
        for (int i = 0; i < 100 && fragment.loading; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // the list differ computes changes off the main thread
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        RecyclerView list = fragment.getView().findViewById(R.id.callHistoryRecyclerView);
        // A fixed 1080 × 4000 layout gives every row in the small tests a view holder.
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private String text(RecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 means the row itself is the TextView, which is how the day headers are read.
        return id == 0 ? ((TextView) row).getText().toString() : ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsCallsNewestFirstUnderDayHeadersWithNameAndType() throws Exception {
        long now = System.currentTimeMillis();
        ContactsStandInProvider.addContact(app.getContentResolver(), "Anna", "Lee", "+79001112233");
        // The calls are inserted out of time order: two days back, now, then a minute ago. The
        // list must still sort them newest first.
        CallLogStubProvider.addCall(app.getContentResolver(), "+79001112233", CallLog.Calls.OUTGOING_TYPE, now - 2 * DAY, 125, null);
        CallLogStubProvider.addCall(app.getContentResolver(), "+79004445566", CallLog.Calls.MISSED_TYPE, now, 0, "CNAP:Shop");
        CallLogStubProvider.addCall(app.getContentResolver(), "+79007778899", CallLog.Calls.INCOMING_TYPE, now - 60_000, 40, "Cached Name");
        RecyclerView list = open();
        // header, missed (newest), incoming, header, outgoing
        assertEquals(5, list.getAdapter().getItemCount());
        // View type 0 marks a day header, here at positions 0 and 3.
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals(0, list.getAdapter().getItemViewType(3));
        // The CNAP: prefix of the cached name is removed, leaving only the name after it.
        assertEquals("Shop", text(list, 1, R.id.nameTextView));
        assertEquals(app.getString(R.string.call_type_missed), text(list, 1, R.id.subtitleTextView));
        // This call's cached name is shown as it is.
        assertEquals("Cached Name", text(list, 2, R.id.nameTextView));
        // The outgoing call has no cached name, so its name comes from the matching contact's
        // first and last name.
        assertEquals("Anna Lee", text(list, 4, R.id.nameTextView));
        // 125 seconds is 2 min 5 s, so the subtitle is call_duration_min_sec formatted with 2 and
        // 5.
        assertEquals(app.getString(R.string.call_duration_min_sec, 2L, 5L), text(list, 4, R.id.subtitleTextView));
    }

    @Test
    public void dayHeadersForTodayAndYesterdayAreInTheAppsLanguage() throws Exception {
        long now = System.currentTimeMillis();
        SystemClock.setCurrentTimeMillis(now); // the framework's "today" reads Robolectric's clock
        CallLogStubProvider.addCall(app.getContentResolver(), "+79004445566", CallLog.Calls.MISSED_TYPE, now, 0, null);
        CallLogStubProvider.addCall(app.getContentResolver(), "+79007778899", CallLog.Calls.INCOMING_TYPE, now - DAY, 40, null);
        // The language is set through Strings rather than the system locale, so the headers come
        // from the app's Czech strings.
        Strings.getInstance().setLanguage("cs");
        try {
            RecyclerView list = open();
            assertEquals("Dnes", text(list, 0, 0));
            assertEquals("Včera", text(list, 2, 0));
        } finally {
            // both singletons outlive Robolectric's per-test application
            Strings.instance = null;
            ConfigStore.instance = null;
        }
    }

    @Test
    public void unnamedRowOfANumberWithACnapRowShowsTheCnapName() throws Exception {
        long now = System.currentTimeMillis();
        CallLogStubProvider.addCall(app.getContentResolver(), "+79004445566", CallLog.Calls.MISSED_TYPE, now - 2 * DAY, 0, "CNAP:Pizza Shop");
        CallLogStubProvider.addCall(app.getContentResolver(), "+79004445566", CallLog.Calls.INCOMING_TYPE, now, 30, null);
        // Position 1 is the newer call, which has no name of its own. It borrows the name from the
        // older CNAP row of the same number.
        assertEquals("Pizza Shop", text(open(), 1, R.id.nameTextView));
    }

    @Test
    public void firstPageHolds30RowsAScrollLoads50MoreAndANewCallReloads() throws Exception {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 100; i++) {
            // 100 calls a day back, each one second older than the last. Numbers built from 1000 +
            // i keep them all distinct.
            CallLogStubProvider.addCall(app.getContentResolver(), "+7900100" + (1000 + i), CallLog.Calls.INCOMING_TYPE, now - DAY - i * 1000L, 10, null);
        }
        RecyclerView list = open();
        // Only the first page of 30 is loaded at first.
        assertEquals(30, fragment.calls.size());
        // a screen shorter than the page, so the list can scroll
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1000);
        // Scrolling far past the end asks for the next page: 30 + 50 = 80 calls afterwards.
        list.scrollBy(0, 100_000);
        laidOut();
        assertEquals(80, fragment.calls.size());

        CallLogStubProvider.addCall(app.getContentResolver(), "+79009998877", CallLog.Calls.MISSED_TYPE, now, 0, null);
        // Idling lets the provider's change notification reach the fragment, which reloads with
        // the new missed call on top.
        ShadowLooper.idleMainLooper();
        laidOut();
        assertEquals("+79009998877", fragment.calls.get(0).number);
        // The call log may tell of one change more than once: loads that overlap show each call once.
        fragment.loadCallLog();
        fragment.loadCallLog();
        laidOut();
        laidOut();
        // 30 rows rather than 80 show that a reload starts over at the first page and that neither
        // overlapping load added rows twice.
        assertEquals(30, fragment.calls.size());
    }

    @Test
    public void toolbarSearchFiltersByNameOrNumber() throws Exception {
        long now = System.currentTimeMillis();
        CallLogStubProvider.addCall(app.getContentResolver(), "+79004445566", CallLog.Calls.INCOMING_TYPE, now, 10, "Boris");
        CallLogStubProvider.addCall(app.getContentResolver(), "+79007778899", CallLog.Calls.INCOMING_TYPE, now - 1000, 10, "Vera");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Here the fragment is found under the callHistory tag in MainActivity, whose toolbar
        // holds the search item.
        fragment = (CallHistoryFragment) main.getSupportFragmentManager().findFragmentByTag("callHistory");
        RecyclerView list = laidOut();
        MenuItem search = ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search_calls);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("VER", false);
        laidOut();
        // day header and Vera's row
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Vera", text(list, 1, R.id.nameTextView));
        ((SearchView) search.getActionView()).setQuery("4455", false);
        laidOut();
        assertEquals("Boris", text(list, 1, R.id.nameTextView));
    }

    /** Long-presses the row and taps the sheet entry with the given label. */
    private void sheet(View row, int label) throws InterruptedException {
        // reset() clears earlier dialogs, so the wait below sees only the sheet opened by this
        // long-press.
        ShadowDialog.reset();
        row.performLongClick();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Entries are matched by their label against the string resource, so their order in
            // the sheet does not matter.
            if (app.getString(label).equals(((app.menu.ActionItem) items.getAdapter().getItem(i)).label)) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no sheet entry " + app.getString(label));
    }

    private Intent started(String activityClass) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // getNextStartedActivity consumes each intent, so earlier starts of other activities
            // are passed over until a class name ends with activityClass. A non-matching intent
            // also counts toward the 100 tries.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            } else if (next.getComponent() != null && next.getComponent().getClassName().endsWith(activityClass)) {
                return next;
            }
        }
        throw new AssertionError("not started: " + activityClass);
    }

    @Test
    public void rowTapCallsBackTheSheetActsAndInfoOpensTheNumberCard() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CALL_LOG);
        long now = System.currentTimeMillis();
        CallLogStubProvider.addCall(app.getContentResolver(), "+79004445566", CallLog.Calls.INCOMING_TYPE, now, 10, null);
        CallLogStubProvider.addCall(app.getContentResolver(), "+79007778899", CallLog.Calls.INCOMING_TYPE, now - 1000, 10, null);
        // Position 1 is the newest call, just under the day header.
        View row = open().findViewHolderForAdapterPosition(1).itemView;

        row.performClick();
        // A plain tap places a call to the row's number, read back from the TelecomManager shadow.
        assertEquals("+79004445566", shadowOf(app.getSystemService(TelecomManager.class)).getLastOutgoingCall().address.getSchemeSpecificPart());
        row.findViewById(R.id.infoButton).performClick();
        // started() matches by suffix, so the bare class name is enough here.
        assertEquals("+79004445566", started("RensaTixActivity").getStringExtra("phone_number"));
        sheet(row, R.string.sms);
        assertEquals("+79004445566", started("ConversationDetailActivity").getStringExtra("phone_number"));
        sheet(row, R.string.contact);
        started("ContactEditorActivity");
        sheet(row, R.string.action_copy_number);
        assertEquals("+79004445566", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        sheet(row, R.string.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog deletes the row's call. The loop waits until the reloaded list
        // holds only the other call.
        for (int i = 0; i < 100 && fragment.calls.size() != 1; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("+79007778899", fragment.calls.get(0).number);
    }

    @Test
    public void emptyLogShowsEmptyStateWhoseButtonOpensTheDialer() throws Exception {
        open();
        View empty = fragment.getView().findViewById(R.id.emptyState);
        // With no calls seeded, the empty state is visible once the first load ends.
        assertEquals(View.VISIBLE, empty.getVisibility());
        fragment.getView().findViewById(R.id.emptyStateOpenDialer).performClick();
        // The full class name also ends with itself, so started() matches it.
        started(DialerActivity.class.getName());
    }
}
