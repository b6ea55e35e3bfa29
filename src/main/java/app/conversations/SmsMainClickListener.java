package app.conversations;

import android.content.Context;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.calls.Strings;
import app.permission.SimUtils;
import app.tasks.GenericDialogClickListener;
import net.quanotor.messages.R;
import net.quanotor.messages.sms_spisok.SMSMainActivity;

/**
 * SMSMainActivity's buttons, as SmsFragmentClickListener for the SMS tab: kind 0 (floating button)
 * starts a new conversation while the app is the default SMS app, otherwise asks for the SMS role;
 * kind 1 (info card) asks for the SMS role.
 */
public final class SmsMainClickListener implements View.OnClickListener {
    public final SMSMainActivity activity;
    public final int kind;

    public SmsMainClickListener(SMSMainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Context context = activity;
        if (kind == 0 && SimUtils.isDefaultSmsApp(context)) {
            String[] choices = {
                    Strings.getString("contact", R.string.contact),
                    Strings.getString("new_phone", R.string.new_phone) };
            new MaterialAlertDialogBuilder(context)
                    .setItems(choices, new GenericDialogClickListener(2, activity))
                    .show();
            return;
        }
        activity.firstResultLauncher.launch(SmsFragmentClickListener.roleRequest(context));
    }
}
