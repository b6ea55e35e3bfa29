/*
 * Runnable posted to the call screen's UI thread whose action code picks the effect: code 0 closes
 * the activity, and any other code shows a short toast with the save_contact_unlock_needed text.
 */
package app.incall.ui;

import android.widget.Toast;

import app.calls.Strings;

import net.quanotor.messages.R;
import net.quanotor.messages.call.CallActivity;

public final class CallDismissRunnable implements Runnable {
    public final int action;
    public final CallActivity activity;

    public CallDismissRunnable(CallActivity callActivity, int i) {
        this.action = i;
        this.activity = callActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        CallActivity callActivity = this.activity;
        switch (i) {
            case 0:
                boolean z = CallActivity.inForeground;
                callActivity.finish();
                return;
            default:
                // KeyguardDismissHandler posts code 1 here when dismissing the lock screen fails.
                Toast.makeText(callActivity, Strings.getString("save_contact_unlock_needed", R.string.save_contact_unlock_needed), 0).show();
                return;
        }
    }
}
