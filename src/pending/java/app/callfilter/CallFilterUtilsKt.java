package app.callfilter;

import android.content.Context;

import ja.m1_2;

import java.util.ArrayList;

import app.calls.ConfigStore;
import app.calls.Strings;
import app.dispatch.CallLineUtils;
import app.regex.StringUtils;
import app.tasks.GenericDialogClickListener;
import app.ui.RuleListAdapter;
import net.quanotor.messages.R;

/**
 * Helpers for call-filter rules; background work runs in a scope on the main dispatcher.
 */
public final class CallFilterUtilsKt {
    public static final oa.e_2 scope;

    static {
        ka.d mainDispatcher = oa.n_2.a;
        m1_2 mainJob = ja.y_2.d();
        mainDispatcher.getClass();
        scope = ja.y_2.b(a7.a_2.z(mainDispatcher, mainJob));
    }

    public static String getActionLabel(Context context, int i, boolean z) {
        // Type 2 is the whitelist; z means the number is already listed, so the remove label is
        // chosen.
        if (i == 2 && z) {
            String strE = Strings.get("call_filter_action_remove_white", R.string.call_filter_action_remove_white);
            aa.h.d(strE, "getString(...)");
            return strE;
        }
        if (i == 2) {
            String strE2 = Strings.get("call_filter_action_add_white", R.string.call_filter_action_add_white);
            aa.h.d(strE2, "getString(...)");
            return strE2;
        }
        if (z) {
            String strE3 = Strings.get("call_filter_action_remove_black", R.string.call_filter_action_remove_black);
            aa.h.d(strE3, "getString(...)");
            return strE3;
        }
        String strE4 = Strings.get("call_filter_action_add_black", R.string.call_filter_action_add_black);
        aa.h.d(strE4, "getString(...)");
        return strE4;
    }

    // A valid number is handled in the background; otherwise the rules are shown in a plain list dialog.
    public static void showRuleDialog(Context context, String title, ArrayList rules, String number, String name, int source) {
        // Blank or invalid numbers skip the lookup task and get the static list at once.
        if (!StringUtils.isBlank(number) && CallLineUtils.isValidNumber(number)) {
            int listType = getCallFilterMode();
            CallFilterDialogTask task = new CallFilterDialogTask(listType, number, context, rules, title, name, source, null);
            ja.y_2.s(scope, null, 0, task, 3);
            return;
        }
        RuleListAdapter adapter = new RuleListAdapter(context, rules);
        b6.b_2 dialogBuilder = new b6.b_2(context);
        ((f.b_2) dialogBuilder.q).d = title;
        dialogBuilder.e(adapter, new GenericDialogClickListener(4, rules));
        dialogBuilder.d();
    }

    // Returns 2 when the stored mode is the whitelist, 1 otherwise.
    public static int getCallFilterMode() {
        ConfigStore.getInstance();
        int stored = ConfigStore.getInt("call_filter_mode", 0);
        CallFilterMode callFilterMode;
        // A stored index outside the mode entries falls back to OFF, so corrupt settings never
        // throw.
        if (stored >= 0) {
            s9.a_2 entries = CallFilterMode.ENTRIES;
            if (stored < entries.b()) {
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
        aa.h.e(str, "number");
        // The application context is kept so the background task does not hold on to an activity.
        Context applicationContext = context.getApplicationContext();
        AddRuleTask task = new AddRuleTask(z, i, str, applicationContext, str_2, i_2, null);
        ja.y_2.s(scope, null, 0, task, 3);
    }
}
