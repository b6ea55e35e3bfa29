package app.calllog.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.calls.ContactLookup;

import net.quanotor.messages.R;
import net.quanotor.messages.dialer.DialerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.providers.CallLogStubProvider;
import stubs.providers.ContactsStandInProvider;

/** The call-history tab (CallHistoryFragment) over the call-log stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryFragmentTest {
    private static final long DAY = 24L * 3600 * 1000;
    private Application app;
    private AppCompatActivity activity;
    private CallHistoryFragment fragment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(CallLogStubProvider.class).create(CallLogStubProvider.AUTHORITY);
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
        ContactLookup.loading.set(false);
        ContactLookup.index = null;
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
    }

    private RecyclerView open() throws InterruptedException {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new CallHistoryFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        for (int i = 0; i < 100 && fragment.loading; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        RecyclerView list = fragment.getView().findViewById(R.id.callHistoryRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private String text(RecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? ((TextView) row).getText().toString() : ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsCallsNewestFirstUnderDayHeadersWithNameAndType() throws Exception {
        long now = System.currentTimeMillis();
        ContactsStandInProvider.addContact(app.getContentResolver(), "Anna", "Lee", "+79001112233");
        CallLogStubProvider.addCall(app.getContentResolver(), "+79001112233", CallLog.Calls.OUTGOING_TYPE, now - 2 * DAY, 125, null);
        CallLogStubProvider.addCall(app.getContentResolver(), "+79004445566", CallLog.Calls.MISSED_TYPE, now, 0, "CNAP:Shop");
        CallLogStubProvider.addCall(app.getContentResolver(), "+79007778899", CallLog.Calls.INCOMING_TYPE, now - 60_000, 40, "Cached Name");
        RecyclerView list = open();
        // header, missed (newest), incoming, header, outgoing
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals(0, list.getAdapter().getItemViewType(3));
        assertEquals("Shop", text(list, 1, R.id.nameTextView));
        assertEquals(app.getString(R.string.call_type_missed), text(list, 1, R.id.subtitleTextView));
        assertEquals("Cached Name", text(list, 2, R.id.nameTextView));
        assertEquals("Anna Lee", text(list, 4, R.id.nameTextView));
        assertEquals(app.getString(R.string.call_duration_min_sec, 2L, 5L), text(list, 4, R.id.subtitleTextView));
    }

    @Test
    public void searchFiltersByNameOrNumber() throws Exception {
        long now = System.currentTimeMillis();
        CallLogStubProvider.addCall(app.getContentResolver(), "+79004445566", CallLog.Calls.INCOMING_TYPE, now, 10, "Boris");
        CallLogStubProvider.addCall(app.getContentResolver(), "+79007778899", CallLog.Calls.INCOMING_TYPE, now - 1000, 10, "Vera");
        open();
        assertEquals(2, CallHistoryFragment.filterCalls("", fragment.calls).size());
        assertEquals("Vera", ((CallLogItem) CallHistoryFragment.filterCalls("VER", fragment.calls).get(0)).name);
        assertEquals("Boris", ((CallLogItem) CallHistoryFragment.filterCalls("4455", fragment.calls).get(0)).name);
    }

    @Test
    public void emptyLogShowsEmptyStateWhoseButtonOpensTheDialer() throws Exception {
        open();
        View empty = fragment.getView().findViewById(R.id.emptyState);
        assertEquals(View.VISIBLE, empty.getVisibility());
        fragment.getView().findViewById(R.id.emptyStateOpenDialer).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        while (started != null && !DialerActivity.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertTrue(started != null);
    }
}
