/*
 * Each instance holds the MainActivity it was created for. On any broadcast it receives, it calls
 * that activity's updateOngoingCallBanner without reading the intent.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.quanotor.messages.MainActivity;

/**
 * MainActivity's receiver of com.example.dialersms.CALL_STATE_CHANGED: refreshes the ongoing-call
 * banner. kind is the receiver's role in the merged class (4: the call-state banner).
 */
public final class MaxSyncState extends BroadcastReceiver {
    public final int kind;
    public final MainActivity activity;

    public MaxSyncState(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // For a receiver registered on a context without a handler, onReceive runs on the main
        // thread, so the banner update runs there.
        this.activity.updateOngoingCallBanner();
    }
}
