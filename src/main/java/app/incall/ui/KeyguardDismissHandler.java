/*
 * Receives the result of a lock-screen dismiss request made from the call screen and moves all
 * follow-up work onto the activity's UI thread.
 */
package app.incall.ui;

import android.app.KeyguardManager;

import app.chat.DeferredAction;

import net.quanotor.messages.call.CallActivity;

public final class KeyguardDismissHandler extends KeyguardManager.KeyguardDismissCallback {
    public final CallActivity activity;
    public final DeferredAction action;

    public KeyguardDismissHandler(CallActivity callActivity, DeferredAction deferredAction) {
        this.activity = callActivity;
        this.action = deferredAction;
    }

    /**
     * A cancelled dismiss drops the deferred action without any message.
     */
    @Override // android.app.KeyguardManager.KeyguardDismissCallback
    public final void onDismissCancelled() {
    }

    @Override // android.app.KeyguardManager.KeyguardDismissCallback
    public final void onDismissError() {
        CallActivity callActivity = this.activity;
        // Failure posts CallDismissRunnable with code 1, which shows a toast instead of running
        // the action.
        callActivity.runOnUiThread(new CallDismissRunnable(callActivity, 1));
    }

    @Override // android.app.KeyguardManager.KeyguardDismissCallback
    public final void onDismissSucceeded() {
        Runnable runnable = this.action::invoke;
        this.activity.runOnUiThread(runnable);
    }
}
