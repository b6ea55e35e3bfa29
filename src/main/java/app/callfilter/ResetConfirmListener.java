/*
 * Starts a reset after the user confirms a dialog, launching a ResetTask with the stored kind in
 * the activity's lifecycle scope. The clicked button index is ignored, so this listener belongs
 * only on the confirming button.
 */
package app.callfilter;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.LifecycleOwnerKt;

import android.content.DialogInterface;


import net.quanotor.messages.callfilter.CallFilterActivity;

import app.callfilter2.CallFilterHelper;

public final class ResetConfirmListener implements DialogInterface.OnClickListener {
    public final CallFilterActivity activity;
    /**
     * Passed unchanged as the first argument of ResetTask.
     */
    public final int kind;

    public ResetConfirmListener(CallFilterActivity callFilterActivity, int i) {
        this.activity = callFilterActivity;
        this.kind = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CallFilterHelper callFilterHelper = CallFilterActivity.DEFAULT_FACTORY;
        // onClick returns without waiting for the reset to finish; the reset is cancelled if the
        // activity's lifecycle ends first.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ResetTask(this.kind, null, 0));
    }
}
