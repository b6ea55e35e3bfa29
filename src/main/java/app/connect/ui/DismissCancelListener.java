package app.connect.ui;

import android.content.DialogInterface;

import kotlin.jvm.internal.Ref;

/**
 * Cancels the pending job, if any, when the dialog closes so no work outlives it.
 */
public final class DismissCancelListener implements DialogInterface.OnDismissListener {
    public final Ref.ObjectRef pending;

    public DismissCancelListener(Ref.ObjectRef pending) {
        this.pending = pending;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        kotlinx.coroutines.Job job = (kotlinx.coroutines.Job) this.pending.element;
        if (job != null) {
            job.cancel(null);
        }
    }
}
