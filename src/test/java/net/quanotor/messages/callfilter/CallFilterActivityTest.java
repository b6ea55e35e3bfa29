package net.quanotor.messages.callfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.calls.ConfigStore;
import app.calls.ContactLookup;

import callfilter.CallerIdLookup;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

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

import stubs.providers.ContactsStandInProvider;

/** Issue 12 job 1-2: on the call-filter screen the user picks blacklist mode and types a number in. */
@RunWith(RobolectricTestRunner.class)
public class CallFilterActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppDatabase.instance = null;
        ConfigStore.instance = new ConfigStore();
        ContactLookup.reset();
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
    }

    @After
    public void tearDown() {
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        AppDatabase.instance = null;
    }

    private static void waitFor(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met");
    }

    private static <T> T onWorker(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void blacklistModeAndATypedNumberAreStoredAndListed() throws Exception {
        CallFilterActivity activity = Robolectric.buildActivity(CallFilterActivity.class).setup().get();
        waitFor(() -> activity.binding.emptyText.getVisibility() == View.VISIBLE);

        // Choose the blacklist mode.
        activity.binding.rowBlack.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ConfigStore.getInt("call_filter_mode", 0));
        assertTrue(activity.binding.radioBlack.isChecked());
        assertEquals(context.getString(R.string.call_filter_status_black), activity.binding.statusText.getText().toString());

        // FAB > "manual" > type number and label > Add.
        activity.binding.addFab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.optionManual).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog numberDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) numberDialog.findViewById(R.id.numberInput)).setText("+7 912 345-67-89");
        ((EditText) numberDialog.findViewById(R.id.labelInput)).setText("Spam");
        numberDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The screen's list shows the new rule.
        String section = context.getString(R.string.call_filter_section_black);
        waitFor(() -> (section + " \u00b7 1").equals(activity.binding.listTitle.getText().toString()));
        assertEquals(View.GONE, activity.binding.emptyText.getVisibility());
        assertEquals(context.getString(R.string.call_filter_added), ShadowToast.getTextOfLatestToast());
        CallFilterRule shown = (CallFilterRule) activity.adapter.getCurrentList().get(0);
        assertEquals("Spam", shown.label);

        // It is stored in the blacklist (list 1) as a manual rule, and it blocks that caller.
        List<CallFilterRule> stored = onWorker(() -> CallerIdLookup.getCallFilterDao().getRulesForKind(1));
        assertEquals(1, stored.size());
        assertEquals(0, stored.get(0).source);
        assertEquals(false, stored.get(0).isPrefix);
        assertEquals(app.callfilter.CallFilterReason.BLACKLIST,
                onWorker(() -> CallerIdLookup.evaluateCallFilter("89123456789")));
    }
}
