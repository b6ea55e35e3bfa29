package app.conversations;

import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.calls.Strings;
import app.permission.SimUtils;
import app.tasks.GenericDialogClickListener;
import net.quanotor.messages.R;

/**
 * Kind 0 (floating button): while the app is the default SMS app, offers a new conversation with a
 * picked contact or a typed number; otherwise asks for the SMS role. Kind 1 (warning card): asks for
 * the SMS role; the answer comes back to ContactPickerCallback 0.
 */
public final class SmsFragmentClickListener implements View.OnClickListener {
    public final ConversationsFragment fragment;
    public final int kind;

    public SmsFragmentClickListener(ConversationsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Context context = fragment.requireContext();
        if (kind == 0 && SimUtils.isDefaultSmsApp(context)) {
            String[] choices = {
                    Strings.getString("contact", R.string.contact),
                    Strings.getString("new_phone", R.string.new_phone) };
            new MaterialAlertDialogBuilder(context)
                    .setItems(choices, new GenericDialogClickListener(3, fragment))
                    .show();
            return;
        }
        fragment.permissionLauncher.launch(roleRequest(context));
    }

    /** The system's request to become the default SMS app. */
    public static Intent roleRequest(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = context.getSystemService(RoleManager.class);
            return roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS);
        }
        return new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)
                .putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, context.getPackageName());
    }
}
