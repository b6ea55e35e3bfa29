package app.tasks;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collection;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import net.quanotor.messages.R;
import net.quanotor.messages.callfilter.CallFilterActivity;
import net.quanotor.messages.connect.ui.ConnectIntroActivity;
import net.quanotor.messages.connect.ui.ConnectSettingsActivity;
import net.quanotor.messages.settings.DiagnosticsActivity;
import net.quanotor.messages.settings.MessageSettingsActivity;

import app.calls.ConfigStore;
import app.calls.LanguageInfo;
import app.calls.Strings;

import app.connect.ConnectSettings;

import app.databinding.MessageSettingsBinding;

import app.reminder.SmsReminder;

import kotlin.jvm.internal.Intrinsics;

/**
 * One click handler for the settings screen; mode selects which row's action runs.
 */
public final class MessageSettingsClickListener implements View.OnClickListener {
    public final int mode;

    public final MessageSettingsActivity activity;

    public MessageSettingsClickListener(
            MessageSettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                {
                    int stability = MessageSettingsActivity.STABILITY;
                    ConfigStore.getInstance();
                    MessageSettingsBinding binding = activity.binding;
                    // Each read of binding is checked again; a null binding ends in h.j, which is
                    // followed by throw null.
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    ConfigStore.putBoolean("SHOW_SMS_ICON", binding.smsIconSwitch.isChecked());
                    MessageSettingsBinding currentBinding = activity.binding;
                    if (currentBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    boolean checked = currentBinding.smsIconSwitch.isChecked();
                    PackageManager pm = activity.getPackageManager();
                    String packageName = activity.getPackageName();
                    String smsShortcutComponentName = activity.getPackageName() + ".SmsShortcutActivity";
                    // Enabled state 1 turns the shortcut component on and 2 turns it off; flag 1
                    // asks not to kill the app on the change.
                    pm.setComponentEnabledSetting(new ComponentName(packageName, smsShortcutComponentName), checked ? 1 : 2, 1);
                    return;
                }
            case 1:
                {
                    int stability = MessageSettingsActivity.STABILITY;
                    String dialogMessage = Strings.getString("contacts_sort_title", R.string.contacts_sort_title);
                    Intrinsics.checkNotNullExpressionValue(dialogMessage, "getString(...)");
                    String firstName = Strings.getString("contacts_sort_first_name", R.string.contacts_sort_first_name);
                    Intrinsics.checkNotNullExpressionValue(firstName, "getString(...)");
                    String lastName = Strings.getString("contacts_sort_last_name", R.string.contacts_sort_last_name);
                    Intrinsics.checkNotNullExpressionValue(lastName, "getString(...)");
                    ConfigStore.getInstance();
                    // The stored flag marks the second choice, by last name, as selected when the
                    // dialog opens.
                    boolean currentLast = ConfigStore.getBoolean("contacts_sort_by_last_name", false);
                    MessageSettingsActivity settings = activity;
                    settings.showChoiceDialog(dialogMessage, firstName, lastName, currentLast, new SortPrefToggleCallback(settings, 0));
                    return;
                }
            case 2:
                {
                    int stability = MessageSettingsActivity.STABILITY;
                    String title = Strings.getString("contacts_name_format_title", R.string.contacts_name_format_title);
                    Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                    String firstLast = Strings.getString("contacts_name_format_first_last", R.string.contacts_name_format_first_last);
                    Intrinsics.checkNotNullExpressionValue(firstLast, "getString(...)");
                    String lastFirst = Strings.getString("contacts_name_format_last_first", R.string.contacts_name_format_last_first);
                    Intrinsics.checkNotNullExpressionValue(lastFirst, "getString(...)");
                    ConfigStore.getInstance();
                    boolean currentLast = ConfigStore.getBoolean("contacts_last_name_first", false);
                    MessageSettingsActivity settings = activity;
                    settings.showChoiceDialog(title, firstLast, lastFirst, currentLast, new SortPrefToggleCallback(settings, 1));
                    return;
                }
            case 3:
                {
                    int stability = MessageSettingsActivity.STABILITY;
                    // The leading null entry stands for the system language
                    Collection tags = (Collection) CollectionsKt.listOf((Object) null);
                    ArrayList entries = Strings.getInstance().languages;
                    Intrinsics.checkNotNullExpressionValue(entries, "languages");
                    // Capacity hint from l_2.J, with 10 as its second argument.
                    ArrayList languages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                    int size = entries.size();
                    int position = 0;
                    while (position < size) {
                        Object item = entries.get(position);
                        position++;
                        languages.add(((LanguageInfo) item).code);
                    }

                    ArrayList labelsList = new ArrayList(CollectionsKt.plus(tags, (Iterable) languages));
                    ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(labelsList, 10));
                    int labelCount = labelsList.size();
                    int labelPosition = 0;
                    while (labelPosition < labelCount) {
                        Object item = labelsList.get(labelPosition);
                        labelPosition++;
                        labels.add(MessageSettingsActivity.languageDisplayName((String) item));
                    }

                    String[] labelsArr = (String[]) labels.toArray(new String[0]);

                    Strings strings = Strings.getInstance();
                    ConfigStore.getInstance();
                    String current = ConfigStore.getInstance().prefs.getString("lang_string", null);
                    // An unsupported stored language is treated as null, which selects the leading
                    // system entry.
                    if (!strings.isSupported(current)) {
                        current = null;
                    }
                    int index = labelsList.indexOf(current);
                    // An unfound current value falls back to index 0.
                    index = index < 0 ? 0 : index;
                    MaterialAlertDialogBuilder it = new MaterialAlertDialogBuilder(activity);
                    String dialogMessage = Strings.getString("language_title", R.string.language_title);
                    it.setTitle(dialogMessage);

                    // The selection listener gets the same labelsList the labels came from, so an
                    // index maps straight to its language code.
                    it.setSingleChoiceItems((CharSequence[]) labelsArr, index, new SettingsDialogClickListener(labelsList, current, activity, 0));
                    it.setNegativeButton(Strings.getString("action_cancel", R.string.action_cancel), null);
                    it.show();
                    return;
                }
            case 4:
                {
                    int stability = MessageSettingsActivity.STABILITY;
                    ConfigStore.getInstance();
                    MessageSettingsBinding binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    ConfigStore.putBoolean("SHOW_PHONE_ICON", binding.phoneIconSwitch.isChecked());
                    MessageSettingsBinding currentBinding = activity.binding;
                    if (currentBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    if (currentBinding.phoneIconSwitch.isChecked()) {
                        PackageManager pm = activity.getPackageManager();
                        String packageName = activity.getPackageName();
                        String phoneShortcutComponentName = activity.getPackageName() + ".PhoneShortcutActivity";
                        pm.setComponentEnabledSetting(new ComponentName(packageName, phoneShortcutComponentName), 1, 1);
                    } else {
                        PackageManager pm = activity.getPackageManager();
                        String packageName = activity.getPackageName();
                        String phoneShortcutComponentName = activity.getPackageName() + ".PhoneShortcutActivity";
                        pm.setComponentEnabledSetting(new ComponentName(packageName, phoneShortcutComponentName), 2, 1);
                    }
                    return;
                }
            case 5:
                {
                    int stability = MessageSettingsActivity.STABILITY;
                    activity.startActivity(new Intent(activity, CallFilterActivity.class));
                    return;
                }
            case 6:
                {
                    int stability = MessageSettingsActivity.STABILITY;
                    // Opens settings when Connect is already enabled, otherwise the intro screen.
                    Class destination = ConnectSettings.isEnabled() ? ConnectSettingsActivity.class : ConnectIntroActivity.class;
                    activity.startActivity(new Intent(activity, destination));
                    return;
                }
            case 7:
                {
                    int stability = MessageSettingsActivity.STABILITY;
                    Intrinsics.checkNotNullParameter(activity, "context");
                    try {
                        Uri uri = Uri.parse("https://app.example/privacy.php");
                        // Flag 268435456 is FLAG_ACTIVITY_NEW_TASK.
                        activity.startActivity(new Intent("android.intent.action.VIEW", uri).addFlags(268435456));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, Strings.getString("connect_no_browser", R.string.connect_no_browser), 0).show();
                    }
                    return;
                }
            case 8:
                {
                    int stability = MessageSettingsActivity.STABILITY;
                    activity.startActivity(new Intent(activity, DiagnosticsActivity.class));
                    return;
                }
            case 9:
                {
                    int stability = MessageSettingsActivity.STABILITY;
                    // Thirty taps, each within two seconds of the last, toggle diagnostics
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    // Example: taps at 0, 1500 and 4000 ms count 1, 2 and then reset to 1, since
                    // 2500 ms passed.
                    activity.tapCount = elapsedRealtime - activity.lastTapTime <= 2000L ? activity.tapCount + 1 : 1;
                    activity.lastTapTime = elapsedRealtime;
                    if (activity.tapCount >= 30) {
                        // The counter restarts after each toggle, so another thirty taps are
                        // needed to flip it back.
                        activity.tapCount = 0;
                        ConfigStore.getInstance();
                        boolean current = ConfigStore.getBoolean("diagnostics_enabled", false);
                        ConfigStore.getInstance();
                        ConfigStore.putBoolean("diagnostics_enabled", !current);
                        activity.refreshDiagnostics();
                        // current is the value before the flip, so true shows the disabled
                        // message.
                        Toast.makeText(activity, current ? Strings.getString("diagnostics_disabled", R.string.diagnostics_disabled) : Strings.getString("diagnostics_enabled", R.string.diagnostics_enabled), 0).show();
                    }
                    return;
                }
            default:
                {
                    int stability = MessageSettingsActivity.STABILITY;
                    String[] countStrings = new String[4];

                    // Reads the first four entries of reminderOffsets; the array needs at least
                    // four.
                    for(int i = 0; i < 4; ++i) {
                        // One label per reminder interval, zero or less meaning off
                        String label;
                        if (SmsReminder.reminderOffsets[i] <= 0) {
                            label = Strings.getString("sms_reminder_off", R.string.sms_reminder_off);
                            Intrinsics.checkNotNull(label);
                        } else {
                            label = Strings.formatPlural(R.plurals.sms_reminder_every_minutes, SmsReminder.reminderOffsets[i]);
                            Intrinsics.checkNotNull(label);
                        }
                        countStrings[i] = label;
                    }

                    String[] labelsArray = countStrings;

                    ConfigStore.getInstance();
                    int currentOffset = ConfigStore.getInt("sms_remind_interval_min", 0);
                    // A stored interval missing from reminderOffsets selects index 0.
                    int index = ArraysKt.indexOf(SmsReminder.reminderOffsets, currentOffset);
                    index = index >= 0 ? index : 0;
                    MaterialAlertDialogBuilder it = new MaterialAlertDialogBuilder(activity);
                    String dialogMessage = Strings.getString("sms_reminder_title", R.string.sms_reminder_title);
                    it.setTitle(dialogMessage);

                    it.setSingleChoiceItems((CharSequence[]) labelsArray, index, new SmsReminderClickListener(SmsReminder.reminderOffsets, activity));
                    it.setNegativeButton(Strings.getString("action_cancel", R.string.action_cancel), null);
                    it.show();
                    return;
                }
        }

    }

}
