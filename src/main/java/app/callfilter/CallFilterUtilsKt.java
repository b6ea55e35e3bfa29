/*
 * Helpers for adding a number to the block or allow list: they pick menu labels, choose the target
 * list from the stored filter mode and launch the add work as coroutines. All work runs on one
 * shared scope that uses the main dispatcher and a supervisor job, so one failed task does not
 * cancel the others. Nothing here ever cancels that scope.
 */
package app.callfilter;

import android.content.Context;

import java.util.ArrayList;

import app.calls.ConfigStore;
import app.calls.Strings;
import app.dispatch.CallLineUtils;
import app.tasks.GenericDialogClickListener;
import app.menu.ActionMenuSheet;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.enums.EnumEntries;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import net.quanotor.messages.R;

public final class CallFilterUtilsKt {
    public static final CoroutineScope scope;

    static {
        scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(SupervisorKt.SupervisorJob(null)));
    }

    /**
     * List code 2 is the whitelist and any other code the blacklist; the flag marks a number
     * already on that list, so the label offers removal. So (2, true) gives remove-from-white and
     * (1, false) gives add-to-black.
     */
    public static String getActionLabel(Context context, int i, boolean z) {
        if (i == 2 && z) {
            String strE = Strings.getString("call_filter_action_remove_white", R.string.call_filter_action_remove_white);
            Intrinsics.checkNotNullExpressionValue(strE, "getString(...)");
            return strE;
        }
        if (i == 2) {
            String strE2 = Strings.getString("call_filter_action_add_white", R.string.call_filter_action_add_white);
            Intrinsics.checkNotNullExpressionValue(strE2, "getString(...)");
            return strE2;
        }
        if (z) {
            String strE3 = Strings.getString("call_filter_action_remove_black", R.string.call_filter_action_remove_black);
            Intrinsics.checkNotNullExpressionValue(strE3, "getString(...)");
            return strE3;
        }
        String strE4 = Strings.getString("call_filter_action_add_black", R.string.call_filter_action_add_black);
        Intrinsics.checkNotNullExpressionValue(strE4, "getString(...)");
        return strE4;
    }

    // A valid number is handled in the background; otherwise the rules are shown in a plain list dialog.
    public static void showRuleDialog(Context context, String title, ArrayList rules, String number, String name, int source) {
        // Both checks must pass; a blank string, or one the validator rejects, takes the dialog
        // path below.
        if (!StringsKt.isBlank(number) && CallLineUtils.isValidNumber(number)) {
            int listType = getCallFilterMode();
            // The list type is read when the dialog is requested, so a later change of mode does
            // not affect this task.
            ModifyListTask task = new ModifyListTask(listType, number, context, rules, title, name, source);
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, task);
            return;
        }
        ActionMenuSheet adapter = new ActionMenuSheet(context, rules);
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context);
        dialogBuilder.setTitle(title);
        // The dialog items come from the same rules list that the listener with code 4 receives,
        // so a tapped position indexes into it.
        dialogBuilder.setAdapter(adapter, new GenericDialogClickListener(4, rules));
        dialogBuilder.show();
    }

    // Returns 2 when the stored mode is the whitelist, 1 otherwise.
    public static int getCallFilterMode() {
        ConfigStore.getInstance();
        // The stored value is an enum ordinal that defaults to 0 when absent; a value such as 99
        // or -1 is out of range, reads as OFF and gives 1.
        int stored = ConfigStore.getInt("call_filter_mode", 0);
        CallFilterMode callFilterMode;
        if (stored >= 0) {
            EnumEntries<CallFilterMode> entries = CallFilterMode.getEntries();
            if (stored < entries.size()) {
                callFilterMode = (CallFilterMode) entries.get(stored);
            } else {
                callFilterMode = CallFilterMode.OFF;
            }
        } else {
            callFilterMode = CallFilterMode.OFF;
        }
        if (callFilterMode == CallFilterMode.WHITELIST) {
            return 2;
        }
        return 1;
    }

    public static void addRule(Context context, int i, String str, String str_2, int i_2, boolean z) {
        Intrinsics.checkNotNullParameter(str, "number");
        // Only the application context goes to the task, so the task does not hold an activity
        // that may close before it ends.
        Context applicationContext = context.getApplicationContext();
        AddRuleTask task = new AddRuleTask(z, i, str, applicationContext, str_2, i_2);
        // Returns at once: the rule is added later on the shared scope, and no handle comes back
        // to cancel or await it.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, task);
    }
}
