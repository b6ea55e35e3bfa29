/*
 * Click listener that opens `DialerActivity` with the new-task flag. Id 0 logs the click and
 * starts the activity through the fragment's context. Any other id starts it through the fragment
 * itself.
 */
package app.calllog.history;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.permission.SimUtils;

import net.quanotor.messages.dialer.DialerActivity;

public final class DialerLauncher implements View.OnClickListener {
    public final int id;
    public final CallHistoryFragment fragment;

    public DialerLauncher(CallHistoryFragment callHistoryFragment, int i) {
        this.id = i;
        this.fragment = callHistoryFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                SimUtils.log("CallHistoryFragment", "fab setOnClickListener");
                // `requireContext` throws IllegalStateException if the fragment is not attached
                // when the click arrives.
                Context ctx = this.fragment.requireContext();
                Intent intent = new Intent(ctx, DialerActivity.class);
                // 268435456 is FLAG_ACTIVITY_NEW_TASK, which lets the activity start from a
                // Context that may not be an Activity.
                intent.setFlags(268435456);
                ctx.startActivity(intent);
                return;
            default:
                CallHistoryFragment callHistoryFragment = this.fragment;
                Intent intent2 = new Intent(callHistoryFragment.requireContext(), DialerActivity.class);
                intent2.setFlags(268435456);
                callHistoryFragment.startActivity(intent2);
                return;
        }
    }
}
