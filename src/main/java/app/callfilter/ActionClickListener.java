/*
 * Routes a click to one of several screen actions, chosen by an integer code fixed at
 * construction. The stored target object is cast to the type that code expects. Each case stands
 * alone: it closes an activity, copies a number, runs a callback, opens a proxy dialog, swaps
 * fragments or opens the system notification settings. The creator must pair code and target
 * correctly, because a mismatched target throws a ClassCastException on click. Any code not
 * listed, such as 2, 8 or 13, falls to the default branch, which expects a SecondFragment.
 */
package app.callfilter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.calllog.CallLogRow;
import app.calls.Clipboard;
import app.calls.Strings;
import app.connect.sync.ProxyConnectionManager;
import app.connect.sync2.SyncOptions;
import app.connect.ui.ConnectFragment;
import app.regex.ConnectUi;
import androidx.fragment.app.Fragment;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import net.quanotor.messages.FirstFragment;
import net.quanotor.messages.MainActivity;
import net.quanotor.messages.R;
import net.quanotor.messages.SecondFragment;
import net.quanotor.messages.callfilter.CallFilterPickActivity;
import net.quanotor.messages.connect.ui.ConnectJournalActivity;
import net.quanotor.messages.contacts.ContactDetailActivity;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick, which lets this one class serve unrelated screens.
     */
    public final int action;
    /**
     * Object that the chosen branch casts and acts on; its runtime type must match what that
     * branch expects.
     */
    public final Object target;

    public ActionClickListener(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    /**
     * Reads the code and target once, then runs one branch; every branch returns, so none falls
     * through into the next.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        Object obj = this.target;
        switch (i) {
            case 0:
                CallFilterPickActivity callFilterPickActivity = (CallFilterPickActivity) obj;
                callFilterPickActivity.finish();
                return;
            case 1:
                ConversationDetailActivity conversationDetailActivity = (ConversationDetailActivity) obj;
                // Copies the number held by the conversation screen onto the clipboard through the
                // shared helper.
                Clipboard.copyPhoneNumber(conversationDetailActivity, conversationDetailActivity.phoneNumber);
                return;
            // The target is a Kotlin no-argument function; the click invokes it and drops the
            // result.
            case 3:
                ((Function0) obj).invoke();
                return;
            case 4:
                ConnectJournalActivity connectJournalActivity = (ConnectJournalActivity) obj;
                connectJournalActivity.finish();
                return;
            case 5:
                CallLogRow callLogRow = (CallLogRow) obj;
                // The row carries its owning fragment, whose context and view lifecycle owner feed
                // the dialog, so the fragment must be attached and have a view when clicked or
                // these getters throw.
                Fragment fragment = (ConnectFragment) callLogRow.fragment;
                ConnectUi.showConnectProxyDialog(fragment.requireContext(), fragment.getViewLifecycleOwner(), ProxyConnectionManager.INSTANCE, new androidx.activity.e_2(10, callLogRow));
                return;
            case 6:
                CallLogRow callLogRow_2 = (CallLogRow) obj;
                Fragment fragment_2 = (ConnectFragment) callLogRow_2.fragment;
                // Same dialog as case 5, but it passes the sync options object and callback code
                // 11 instead of the proxy manager and code 10.
                ConnectUi.showConnectProxyDialog(fragment_2.requireContext(), fragment_2.getViewLifecycleOwner(), SyncOptions.INSTANCE, new androidx.activity.e_2(11, callLogRow_2));
                return;
            case 7:
                ContactDetailActivity contactDetailActivity = (ContactDetailActivity) obj;
                contactDetailActivity.finish();
                return;
            // Replaces this fragment, in its own container id, with a fresh SecondFragment; the
            // default branch does the reverse.
            case 11:
                ((FirstFragment) obj).getParentFragmentManager().beginTransaction().replace(((FirstFragment) obj).getId(), new SecondFragment()).commit();
                return;
            case 12:
                MainActivity mainActivity = (MainActivity) obj;
                try {
                    // API 26 and later offer a screen for one app's notification settings, keyed
                    // by package name; older versions fall back to the app details screen
                    // addressed by a package URI.
                    if (Build.VERSION.SDK_INT >= 26) {
                        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("android.provider.extra.APP_PACKAGE", mainActivity.getPackageName());
                        mainActivity.startActivity(intent);
                        return;
                    } else {
                        Intent intent_2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent_2.setData(Uri.fromParts("package", mainActivity.getPackageName(), null));
                        mainActivity.startActivity(intent_2);
                        return;
                    }
                } catch (Exception e) {
                    String message = "Не удалось открыть настройки уведомлений: " + e.getMessage();
                    Intrinsics.checkNotNullParameter(message, "data");
                    // If starting either settings screen throws, the exception is caught and a
                    // short toast is shown instead of crashing.
                    Toast.makeText(mainActivity, Strings.getString("sms_notifications_disabled_title", R.string.sms_notifications_disabled_title), 0).show();
                    return;
                }
            // Any code not matched above lands here and must come with a SecondFragment target.
            default:
                ((SecondFragment) obj).getParentFragmentManager().beginTransaction().replace(((SecondFragment) obj).getId(), new FirstFragment()).commit();
                return;
        }
    }
}
