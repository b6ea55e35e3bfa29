package app.connect.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.calls.Clipboard;
import app.calls.Strings;
import app.connect.ConnectSettings;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import net.quanotor.messages.R;
import net.quanotor.messages.connect.ui.ConnectSettingsActivity;

/**
 * Rows of the Connect settings screen, by type: 0 back, 1 battery optimisation, 2 poll interval,
 * 3 copy the test number, 4 Max row, 5 WhatsApp row, 6 switch Connect off, 7 unlink, 8 delete the
 * account (6-8 after a confirmation). Written from ConnectSettingsActivity and the listeners and
 * coroutines it leads to (ConnectSettingsDialogListener 0-3, ConnectSettingsCoroutine 5/6).
 */
public final class ConnectSettingsClickListener implements View.OnClickListener {
    public final ConnectSettingsActivity activity;
    public final int type;

    public ConnectSettingsClickListener(ConnectSettingsActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    private void launch(int variant) {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new ConnectSettingsCoroutine(this.activity, null, variant));
    }

    private void confirm(String title, String text, int variant) {
        new MaterialAlertDialogBuilder(this.activity)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, new ConnectSettingsDialogListener(this.activity, variant))
                .setNegativeButton(Strings.getString("cancel", R.string.cancel), null)
                .show();
    }

    @Override
    public final void onClick(View view) {
        ConnectSettingsActivity act = this.activity;
        switch (this.type) {
            case 0:
                act.finish();
                return;
            case 1:
                try {
                    act.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + act.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    try {
                        act.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                return;
            case 2: {
                int[] options = ConnectSettings.POLL_MINUTES_OPTIONS;
                String[] labels = new String[options.length];
                int checked = 0;
                for (int i = 0; i < options.length; i++) {
                    labels[i] = ConnectSettingsActivity.pollLabel(options[i]);
                    if (options[i] == ConnectSettings.getPollMinutes()) {
                        checked = i;
                    }
                }
                new MaterialAlertDialogBuilder(act)
                        .setTitle(Strings.getString("connect_ui_row_poll", R.string.connect_ui_row_poll))
                        .setSingleChoiceItems(labels, checked, new ConnectSettingsDialogListener(options, act))
                        .setNegativeButton(Strings.getString("cancel", R.string.cancel), null)
                        .show();
                return;
            }
            case 3:
                Clipboard.INSTANCE.copyPhoneNumber(act, act.binding.testNumberValue.getText().toString());
                return;
            case 4:
                launch(5);
                return;
            case 5:
                launch(6);
                return;
            case 6:
                confirm(Strings.getString("connect_ui_row_switch_off", R.string.connect_ui_row_switch_off),
                        Strings.getString("connect_app_switch_off_text", R.string.connect_app_switch_off_text), 0);
                return;
            case 7:
                confirm(Strings.getString("connect_ui_row_unlink", R.string.connect_ui_row_unlink),
                        Strings.getString("connect_app_unlink_text", R.string.connect_app_unlink_text), 2);
                return;
            default:
                confirm(Strings.getString("connect_ui_row_delete_account", R.string.connect_ui_row_delete_account),
                        Strings.getString("connect_app_delete_text", R.string.connect_app_delete_text), 3);
                return;
        }
    }
}
