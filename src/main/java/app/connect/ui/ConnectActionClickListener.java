/*
 * Handles taps on the connect screen's action buttons. One listener class serves several buttons,
 * and the int passed to the constructor picks the action in onClick. Each action reads the host
 * ConnectFragment for its context, activity, binding or permission launcher at tap time, so
 * requireContext or requireActivity throw if a tap arrives while the fragment is detached. The
 * actions open the journal, an external web page or the settings screen, or request that this app
 * become the default SMS app.
 */
package app.connect.ui;

import android.app.role.RoleManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import app.databinding.ConnectBinding;
import app.ui.Toasts;
import kotlin.jvm.internal.Intrinsics;
import net.quanotor.messages.R;
import net.quanotor.messages.connect.ui.ConnectJournalActivity;

public final class ConnectActionClickListener implements View.OnClickListener {
    /**
     * Selects the action: 0 opens the journal without logging, 1 the web profile page, 2 settings,
     * and 3 the default SMS role request; any other value turns logging on and then opens the
     * journal.
     */
    public final int type;
    public final ConnectFragment host;

    public ConnectActionClickListener(ConnectFragment connectFragment, int i) {
        this.type = i;
        this.host = connectFragment;
    }

    @Override
    public final void onClick(View view) {
        Intent createRequestRoleIntent;
        Intent intent = null;
        int i = this.type;
        ConnectFragment connectFragment = this.host;
        switch (i) {
            case 0:
                int i2 = ConnectJournalActivity.INITIAL_VALUE;
                Context requireContext = connectFragment.requireContext();
                requireContext.startActivity(new Intent(requireContext, (Class<?>) ConnectJournalActivity.class).putExtra("log", false));
                return;
            case 1:
                Context requireContext2 = connectFragment.requireContext();
                try {
                    // Opened as an external view intent; if no app can handle it,
                    // ActivityNotFoundException is caught and a toast is shown instead of
                    // crashing.
                    requireContext2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://sms-gateway.example/myprofile/")).addFlags(268435456));
                    return;
                } catch (ActivityNotFoundException unused) {
                    Toasts.show("connect_no_browser", R.string.connect_no_browser, requireContext2, 0);
                    return;
                }
            case 2:
                connectFragment.requireActivity().startActivity(new Intent(connectFragment.requireActivity(), net.quanotor.messages.connect.ui.ConnectSettingsActivity.class));
                return;
            case 3:
                Context requireContext3 = connectFragment.requireContext();
                // RoleManager and its request intent exist only from API 29, so older releases use
                // the Telephony change-default intent carrying this package name. If
                // getSystemService returns null, intent stays null and nothing is launched.
                if (Build.VERSION.SDK_INT >= 29) {
                    RoleManager roleManager = (RoleManager) requireContext3.getSystemService(RoleManager.class);
                    if (roleManager != null) {
                        createRequestRoleIntent = SystemCompat.createSmsRoleIntent(roleManager);
                        intent = createRequestRoleIntent;
                    }
                } else {
                    createRequestRoleIntent = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT").putExtra("package", requireContext3.getPackageName());
                    intent = createRequestRoleIntent;
                }
                if (intent != null) {
                    try {
                        // Started through the fragment's permissionLauncher rather than
                        // startActivity; a device with no handler for the intent is ignored, so
                        // the tap then does nothing.
                        connectFragment.permissionLauncher.launch(intent);
                    } catch (ActivityNotFoundException unused2) {
                    }
                }
                return;
            default:
                ConnectBinding connectBinding = connectFragment.binding;
                // Throws if the fragment's binding has already been cleared; the switch is set
                // before the journal opens so the screen shows logging as on.
                Intrinsics.checkNotNull(connectBinding);
                connectBinding.logSwitch.setChecked(true);
                int i3 = ConnectJournalActivity.INITIAL_VALUE;
                Context requireContext4 = connectFragment.requireContext();
                requireContext4.startActivity(new Intent(requireContext4, (Class<?>) ConnectJournalActivity.class).putExtra("log", true));
                return;
        }
    }
}
