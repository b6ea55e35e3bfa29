/*
 * Broadcast receiver tied to one incoming-call screen, with an action code choosing its behaviour.
 * Code 0 refreshes the SIM chip for this call and re-evaluates call state. Code 1 closes the
 * screen when its own call is named. Any other code reacts to call-state-change broadcasts. A
 * broadcast is matched to the screen by comparing its "call_id" extra with the activity's callId.
 */
package app.incall.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import net.quanotor.messages.call.IncomingCallActivity;

public final class IncomingCallReceiver extends BroadcastReceiver {
    public final int action;
    public final IncomingCallActivity activity;

    public IncomingCallReceiver(IncomingCallActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        switch (this.action) {
            case 0:
                if (Intrinsics.areEqual(intent.getStringExtra("call_id"), this.activity.callId)) {
                    this.activity.updateSimChip();
                }
                // Runs for every broadcast, whichever call it names; only the SIM chip refresh is
                // limited to this screen's call.
                this.activity.handleCallStateUpdate();
                return;
            case 1:
                if (Intrinsics.areEqual(intent.getStringExtra("call_id"), this.activity.callId)) {
                    this.activity.finish();
                    return;
                }
                return;
            default:
                // In this branch, broadcasts with any other action are ignored.
                if (Intrinsics.areEqual(intent.getAction(), "com.example.dialersms.CALL_STATE_CHANGED")) {
                    // A state change for a different call only triggers a general refresh and
                    // leaves this screen open.
                    if (!Intrinsics.areEqual(intent.getStringExtra("call_id"), this.activity.callId)) {
                        this.activity.handleCallStateUpdate();
                        return;
                    }
                    // 4 = active: switch to the call screen; 7 (also the default) = disconnected
                    int intExtra = intent.getIntExtra("call_state", 7);
                    if (intExtra != 4) {
                        // Any state value other than 4 or 7 leaves the screen as it is.
                        if (intExtra == 7) {
                            this.activity.finish();
                        }
                        return;
                    }
                    this.activity.openCallActivity();
                    this.activity.finish();
                    return;
                }
                return;
        }
    }
}
