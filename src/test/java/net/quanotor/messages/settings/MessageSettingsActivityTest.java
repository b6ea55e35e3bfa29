/*
 * Drives MessageSettingsActivity through its view binding: row clicks open list dialogs that
 * pick() answers. Each test checks the effect where it lands: ConfigStore values, PackageManager
 * component states, scheduled alarms, the call-filter summary or the next started activity.
 * Strings and ConfigStore are reset after every test, and the call-filter test also builds and
 * closes its own AppDatabase instance.
 */
package net.quanotor.messages.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Executors;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.callfilter.CallFilterMode;
import app.calls.ConfigStore;
import callfilter.CallerIdLookup;
import app.calls.Strings;
import app.reminder.SmsReminder;
import net.quanotor.messages.R;
import net.quanotor.messages.db.AppDatabase;
import net.quanotor.messages.entity.CallFilterRule;

@RunWith(RobolectricTestRunner.class)
public class MessageSettingsActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Strings and ConfigStore are process singletons: the Russian chosen in one test would stay for the next. */
    @After
    public void resetSingletons() {
        Strings.instance = null;
        ConfigStore.instance = null;
    }

    private static void pick(int index) {
        // Works on the most recent dialog, so the row click that opens the list must come just
        // before; the idle runs whatever the item click posts.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        shadowOf(list).performItemClick(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the secondary line of a settings row, the rowSummary text inside it.
     */
    private static String summary(View row) {
        return ((TextView) row.findViewById(R.id.rowSummary)).getText().toString();
    }

    @Test
    public void choosingRussianRecreatesTheScreenInRussian() {
        ActivityController<MessageSettingsActivity> controller = Robolectric.buildActivity(MessageSettingsActivity.class).setup();
        controller.get().binding.rowLanguage.performClick();
        pick(2); // system, English, Русский, Čeština
        // The choice is stored at once, but the screen shows Russian only after recreate rebuilds
        // it.
        assertEquals("ru", Strings.getInstance().currentLanguage);
        controller.recreate();
        MessageSettingsActivity again = controller.get();
        assertEquals("Сортировать контакты", ((TextView) again.binding.rowSort.findViewById(R.id.rowTitle)).getText().toString());
    }

    @Test
    public void contactOrderChoicesAreStoredAndShown() {
        MessageSettingsActivity activity = Robolectric.buildActivity(MessageSettingsActivity.class).setup().get();
        activity.binding.rowSort.performClick();
        pick(1);
        // Reading with default false proves that true was written, not merely that the key is
        // missing.
        assertTrue(ConfigStore.getBoolean("contacts_sort_by_last_name", false));
        assertEquals(app.getString(R.string.contacts_sort_last_name), summary(activity.binding.rowSort));
        activity.binding.rowNameFormat.performClick();
        pick(1);
        // The name-format row is a separate choice stored under its own key.
        assertTrue(ConfigStore.getBoolean("contacts_last_name_first", false));
    }

    @Test
    public void iconSwitchTurnsTheLauncherAliasOff() {
        // A fresh install has both icons off (MainActivity reads a missing value as false): the first tap turns one on.
        MessageSettingsActivity activity = Robolectric.buildActivity(MessageSettingsActivity.class).setup().get();
        assertFalse(activity.binding.smsIconSwitch.isChecked());
        assertFalse(activity.binding.phoneIconSwitch.isChecked());
        // The launcher alias is the package name plus .SmsShortcutActivity; each tap toggles it
        // between enabled and disabled.
        ComponentName alias = new ComponentName(app, app.getPackageName() + ".SmsShortcutActivity");
        activity.binding.smsIconSwitch.performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(alias));
        assertTrue(ConfigStore.getBoolean("SHOW_SMS_ICON", false));
        activity.binding.smsIconSwitch.performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(alias));
    }

    @Test
    public void callReportSwitchTurnsTheCrmReportOnAndOff() {
        MessageSettingsActivity activity = Robolectric.buildActivity(MessageSettingsActivity.class).setup().get();
        assertFalse(activity.binding.callReportSwitch.isChecked());
        activity.binding.callReportSwitch.performClick();
        assertTrue(ConfigStore.getBoolean("AUTO_CALL_REPORT", false));
        activity.binding.callReportSwitch.performClick();
        // The default is true here, so a false result shows that false was written rather than the
        // key being absent.
        assertFalse(ConfigStore.getBoolean("AUTO_CALL_REPORT", true));
    }

    @Test
    public void callFilterRowCountsTheRulesOfTheChosenList() throws Exception {
        // Nulled so that this test builds a fresh database; the finally block closes and nulls it
        // again so later tests do not reuse it.
        AppDatabase.instance = null;
        // The inserts run on a single worker thread, and get() waits for them and rethrows any
        // failure.
        Executors.newSingleThreadExecutor().submit(() -> {
            // Two rules carry 1 in the second argument and one carries 2; the expected summaries
            // show the 1s counting toward the blacklist and the 2 toward the whitelist.
            for (String n : new String[]{"111", "222"}) CallerIdLookup.getCallFilterDao().insert(new CallFilterRule(0, 1, n, n, false, null, 0, 1));
            return CallerIdLookup.getCallFilterDao().insert(new CallFilterRule(0, 2, "333", "333", false, null, 0, 1));
        }).get();
        try {
            for (CallFilterMode mode : new CallFilterMode[]{CallFilterMode.BLACKLIST, CallFilterMode.WHITELIST}) {
                // The mode is stored by its ordinal, so the order of CallFilterMode's constants is
                // part of the stored value.
                ConfigStore.getInstance().prefs.edit().putInt("call_filter_mode", mode.ordinal()).commit();
                MessageSettingsActivity activity = Robolectric.buildActivity(MessageSettingsActivity.class).setup().get();
                // Singular for one rule, plural for two.
                String expected = mode == CallFilterMode.BLACKLIST ? "Blacklist: 2 numbers" : "Whitelist: 1 number";
                // The count is filled in asynchronously: this polls up to 500 rounds of 10 ms and
                // leaves early once the text matches; the assertion after it reports the actual
                // text on timeout.
                for (int i = 0; i < 500 && !expected.contentEquals(activity.binding.callFilterSummary.getText()); i++) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertEquals(expected, activity.binding.callFilterSummary.getText().toString());
            }
        } finally {
            AppDatabase.instance.close();
            AppDatabase.instance = null;
        }
    }

    @Test
    public void thirtyFastTapsRevealDiagnosticsAndLinksOpenTheirScreens() {
        MessageSettingsActivity activity = Robolectric.buildActivity(MessageSettingsActivity.class).setup().get();
        assertEquals(View.GONE, activity.binding.rowDiagnostics.getVisibility());
        // With no delay between taps, 30 clicks in a row unhide the diagnostics row.
        for (int i = 0; i < 30; i++) activity.binding.rowVersion.performClick();
        assertEquals(View.VISIBLE, activity.binding.rowDiagnostics.getVisibility());
        activity.binding.rowDiagnostics.performClick();
        assertEquals(DiagnosticsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.binding.rowPrivacy.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://app.example/privacy.php", browser.getDataString());
    }

    @Test
    public void reminderIntervalPicksUpShownConversationsAndAsksForExactAlarms() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // A channel must exist to post on; the notification's extras carry EXTRA_ADDRESS, marking
        // it as a conversation already shown.
        nm.createNotificationChannel(new android.app.NotificationChannel("t", "t", NotificationManager.IMPORTANCE_DEFAULT));
        Bundle extras = new Bundle();
        extras.putString(SmsReminder.EXTRA_ADDRESS, "+79001234567");
        nm.notify(1, new NotificationCompat.Builder(app, "t").setSmallIcon(R.drawable.ic_contacts_message).addExtras(extras).build());
        // Exact alarms are refused, so choosing an interval must end in the permission prompt
        // below.
        shadowOf(app.getSystemService(AlarmManager.class)).setCanScheduleExactAlarms(false);

        MessageSettingsActivity activity = Robolectric.buildActivity(MessageSettingsActivity.class).setup().get();
        activity.binding.rowReminder.performClick();
        pick(1);
        // Item 1 stores reminderOffsets[1] as the interval in minutes.
        assertEquals(SmsReminder.reminderOffsets[1], ConfigStore.getInt("sms_remind_interval_min", 0));
        // Turning reminders on collects addresses from notifications already posted, here the one
        // posted above.
        assertTrue(SmsReminder.pendingAddresses().contains("+79001234567"));
        // An alarm is scheduled even though exact alarms are not allowed.
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());

        // The latest dialog is now the exact-alarm prompt; its positive button opens the system's
        // REQUEST_SCHEDULE_EXACT_ALARM screen.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog delivers button clicks through its handler
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** The call-filter row; with the filter off (the row's subtitle reads no rule count then). */
    @Test
    public void callFilterRowOpensTheCallFilterScreen() {
        MessageSettingsActivity activity = Robolectric.buildActivity(MessageSettingsActivity.class).setup().get();
        // Runs pending main-thread work so the summary has been set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.call_filter_settings_subtitle_off), activity.binding.callFilterSummary.getText().toString());
        activity.binding.rowCallFilter.performClick();
        assertEquals(net.quanotor.messages.callfilter.CallFilterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
