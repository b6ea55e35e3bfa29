/*
 * onCreate inflates the binding and gives each switch and row a MessageSettingsClickListener with
 * its own index; the call-report switch and navigation use inline lambdas instead. It then fills
 * every row summary from ConfigStore. The public refresh and update methods each re-read their
 * keys and rewrite one row through MessageSettingsBinding.setRow, so a row can be redrawn after
 * its value changes; all of them need binding, which only onCreate sets. subscriptions is read
 * once in onCreate and shared by the SIM row's ClickHandler and its summary. onResume starts a
 * CoroutineTask each time the screen returns.
 */
package net.quanotor.messages.settings;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.MenuInflater;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.calls.ConfigStore;
import app.calls.LanguageInfo;
import app.calls.LocalizedMenuInflater;
import app.calls.SimCallHelper;
import app.calls.Strings;
import app.contacts.CoroutineTask;
import app.databinding.MessageSettingsBinding;
import app.reminder.SmsReminder;
import app.tasks.ClickHandler;
import app.tasks.GenericDialogClickListener;
import app.tasks.MessageSettingsClickListener;
import app.tasks.MultiCallback;
import functions.Converter;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import net.quanotor.messages.R;

/**
 * The settings screen: launcher icons, call reports to the CRM app, contact order and name format, language, SIM for calls,
 * unread reminder, and links to the call filter, Connect, privacy page and diagnostics. The
 * version row counts fast taps for the hidden diagnostics switch.
 */
public final class MessageSettingsActivity extends AppCompatActivity {
    public static final int STATE_FLAGS = 0;
    public static final int STABILITY = 0;
    /**
     * Null until onCreate; every method below that touches a row depends on it.
     */
    public MessageSettingsBinding binding;
    public int tapCount;
    public long lastTapTime;
    /**
     * Starts empty, so without the phone-state permission or any active SIM the SIM row is hidden
     * and its summary is the ask-every-time text.
     */
    public List<SubscriptionInfo> subscriptions = new ArrayList<>();

    @Override
    public MenuInflater getMenuInflater() {
        // Every menu inflated by this activity goes through LocalizedMenuInflater, which wraps the
        // normal inflater.
        return new LocalizedMenuInflater(this, super.getMenuInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        binding = MessageSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, new MultiCallback(1));
        binding.toolbar.setTitle(Strings.getString("settings_title", R.string.settings_title));
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        binding.smsIconSwitch.setText(Strings.getString("settings_sms_icon", R.string.settings_sms_icon));
        binding.smsIconSwitch.setChecked(ConfigStore.getBoolean("SHOW_SMS_ICON", false));
        // The switches share the rows' listener class: index 0 for the SMS icon and 4 for the
        // phone icon.
        binding.smsIconSwitch.setOnClickListener(new MessageSettingsClickListener(this, 0));
        binding.phoneIconSwitch.setText(Strings.getString("settings_phone_icon", R.string.settings_phone_icon));
        binding.phoneIconSwitch.setChecked(ConfigStore.getBoolean("SHOW_PHONE_ICON", false));
        binding.phoneIconSwitch.setOnClickListener(new MessageSettingsClickListener(this, 4));
        // Incoming calls are reported to the companion CRM app (services.CallReceiver) only while this is on.
        binding.callReportSwitch.setText(Strings.getString("settings_call_report", R.string.settings_call_report));
        binding.callReportSwitch.setChecked(ConfigStore.getBoolean("AUTO_CALL_REPORT", false));
        // The click arrives after the switch has toggled, so isChecked is already the new state
        // and is saved at once.
        binding.callReportSwitch.setOnClickListener(v -> ConfigStore.putBoolean("AUTO_CALL_REPORT", binding.callReportSwitch.isChecked()));

        binding.rowSort.setOnClickListener(new MessageSettingsClickListener(this, 1));
        binding.rowNameFormat.setOnClickListener(new MessageSettingsClickListener(this, 2));
        binding.rowLanguage.setOnClickListener(new MessageSettingsClickListener(this, 3));
        binding.rowCallFilter.setOnClickListener(new MessageSettingsClickListener(this, 5));
        binding.rowConnect.setOnClickListener(new MessageSettingsClickListener(this, 6));
        binding.rowPrivacy.setOnClickListener(new MessageSettingsClickListener(this, 7));
        binding.rowDiagnostics.setOnClickListener(new MessageSettingsClickListener(this, 8));
        binding.rowVersion.setOnClickListener(new MessageSettingsClickListener(this, 9));
        binding.rowReminder.setOnClickListener(new MessageSettingsClickListener(this, 10));

        // The stored lang_string is shown only when Strings supports it; an unknown or missing
        // code becomes null and so shows the system-language label.
        MessageSettingsBinding.setRow(binding.rowLanguage, Strings.getString("language_title", R.string.language_title),
                languageDisplayName(Strings.getInstance().isSupported(ConfigStore.getInstance().prefs.getString("lang_string", null))
                        ? ConfigStore.getInstance().prefs.getString("lang_string", null) : null));
        MessageSettingsBinding.setRow(binding.rowConnect, Strings.getString("settings_connect", R.string.settings_connect), null);
        MessageSettingsBinding.setRow(binding.rowPrivacy, Strings.getString("settings_privacy", R.string.settings_privacy), null);
        MessageSettingsBinding.setRow(binding.rowDiagnostics, Strings.getString("diagnostics_title", R.string.diagnostics_title), null);
        // version stays empty when the package lookup throws or versionName is null, and the row
        // then gets an empty summary.
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName == null ? "" : info.versionName;
        } catch (Exception ignored) {
        }
        MessageSettingsBinding.setRow(binding.rowVersion, Strings.getString("settings_version", R.string.settings_version), version);

        // 0 is PackageManager.PERMISSION_GRANTED; without the grant the subscription list is never
        // queried.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == 0) {
            SubscriptionManager manager = getSystemService(SubscriptionManager.class);
            // A missing service or a null active list keeps the empty list.
            List<SubscriptionInfo> active = manager != null ? manager.getActiveSubscriptionInfoList() : null;
            if (active != null) {
                subscriptions = active;
            }
        }
        // The handler gets the same list that the summary below uses.
        binding.rowSim.setOnClickListener(new ClickHandler(this, 0, subscriptions));
        // The row shows only with two or more active subscriptions; with one SIM there is nothing
        // to choose.
        binding.rowSim.setVisibility(subscriptions.size() > 1 ? android.view.View.VISIBLE : android.view.View.GONE);

        // Summaries are filled last, once binding and subscriptions are set.
        refreshContactsOptions();
        refreshDiagnostics();
        updateReminderSummary();
        updatePreferredSimSummary(subscriptions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Launched in lifecycleScope on each resume, so every return to the screen starts a new
        // CoroutineTask, which is cancelled when the activity is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new CoroutineTask(null, this, null, 1));
    }

    /** Shows the stored contact sort order and name format under their rows. */
    public void refreshContactsOptions() {
        // Both default to false, which gives first-name order and first-last format when nothing
        // is stored.
        boolean byLast = ConfigStore.getBoolean("contacts_sort_by_last_name", false);
        boolean lastFirst = ConfigStore.getBoolean("contacts_last_name_first", false);
        MessageSettingsBinding.setRow(binding.rowSort, Strings.getString("contacts_sort_title", R.string.contacts_sort_title),
                byLast ? Strings.getString("contacts_sort_last_name", R.string.contacts_sort_last_name)
                        : Strings.getString("contacts_sort_first_name", R.string.contacts_sort_first_name));
        MessageSettingsBinding.setRow(binding.rowNameFormat, Strings.getString("contacts_name_format_title", R.string.contacts_name_format_title),
                lastFirst ? Strings.getString("contacts_name_format_last_first", R.string.contacts_name_format_last_first)
                        : Strings.getString("contacts_name_format_first_last", R.string.contacts_name_format_first_last));
    }

    /** The diagnostics row shows only while diagnostics are turned on. */
    public void refreshDiagnostics() {
        // diagnostics_enabled defaults to false, so the row starts hidden.
        binding.rowDiagnostics.setVisibility(ConfigStore.getBoolean("diagnostics_enabled", false)
                ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    public void updateReminderSummary() {
        // A zero, negative or unset interval shows the off label; 15 shows the plural text
        // formatted for 15 minutes.
        int minutes = ConfigStore.getInt("sms_remind_interval_min", 0);
        MessageSettingsBinding.setRow(binding.rowReminder, Strings.getString("sms_reminder_title", R.string.sms_reminder_title),
                minutes <= 0 ? Strings.getString("sms_reminder_off", R.string.sms_reminder_off)
                        : Strings.formatPlural(R.plurals.sms_reminder_every_minutes, minutes));
    }

    public void updatePreferredSimSummary(List<SubscriptionInfo> list) {
        // -1 means no stored choice. The label of the active subscription whose id matches
        // replaces the default, so a stored id 3 with active ids 1 and 2 still shows ask every
        // time.
        int subId = ConfigStore.getInt("preferred_call_sim_sub_id", -1);
        String summary = Strings.getString("sim_picker_ask_every_time", R.string.sim_picker_ask_every_time);
        for (SubscriptionInfo info : list) {
            if (info.getSubscriptionId() == subId) {
                summary = SimCallHelper.simLabel(info);
            }
        }
        MessageSettingsBinding.setRow(binding.rowSim, Strings.getString("sim_for_calls_title", R.string.sim_for_calls_title), summary);
    }

    /** A dialog with two choices; the callback gets true when the second one is picked. */
    public void showChoiceDialog(String title, String first, String second, boolean checkedSecond, Converter callback) {
        // Item 1 is preselected when checkedSecond is set, and picks go to
        // GenericDialogClickListener(0, callback). Cancel has no listener, so it only closes the
        // dialog without calling back.
        new MaterialAlertDialogBuilder(this)
                .setTitle(title)
                .setSingleChoiceItems(new CharSequence[]{first, second}, checkedSecond ? 1 : 0, new GenericDialogClickListener(0, callback))
                .setNegativeButton(Strings.getString("action_cancel", R.string.action_cancel), null)
                .show();
    }

    /** A language's own name for its code; null is the system language. */
    public static String languageDisplayName(String code) {
        if (code == null) {
            return Strings.getString("language_system", R.string.language_system);
        }
        // The app's own language table is tried first.
        LanguageInfo info = Strings.getInstance().languagesByCode.get(code);
        if (info != null && info.name != null) {
            return info.name;
        }
        // Otherwise Java gives the locale's name in its own language; for example "de" gives
        // "Deutsch".
        Locale locale = new Locale(code);
        return locale.getDisplayName(locale);
    }
}
