/*
 * Registers ChangeObserver on the mms-sms root with descendants included, so changes under any
 * child URI are reported too. The observer is built with this object and the main-thread handler.
 * refreshTask wraps the action once, so stop can remove any pending run of that same Runnable.
 */
package app.common;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.chat.ChangeObserver;
import kotlin.jvm.functions.Function0;

/**
 * Watches the SMS/MMS provider (content://mms-sms/ and below) while started and runs the action
 * on the main thread, 350 ms after the last change.
 */
public final class PermissionHelper {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable refreshTask;
    public final ChangeObserver observer;
    private boolean registered;

    public PermissionHelper(Function0 action) {
        this.refreshTask = action::invoke;
        this.observer = new ChangeObserver(this, handler, 3);
    }

    public void start(Context context) {
        // The flag makes start idempotent: a second start does not register the observer twice.
        if (!registered) {
            context.getContentResolver().registerContentObserver(Uri.parse("content://mms-sms/"), true, observer);
            registered = true;
        }
    }

    public void stop(Context context) {
        // Unregisters only when registered, so repeated stop calls do nothing.
        if (registered) {
            context.getContentResolver().unregisterContentObserver(observer);
            registered = false;
        }
        // Pending runs are removed even when nothing was registered, so no refresh fires after
        // stop.
        handler.removeCallbacks(refreshTask);
    }
}
