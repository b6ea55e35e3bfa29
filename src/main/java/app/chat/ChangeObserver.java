/*
 * Reacts to content changes by reloading data for the object in target, with kind choosing the
 * reaction. Kind 0 reloads a conversation's messages, kind 3 restarts a delayed refresh, and any
 * other kind reloads the call history. Only kind 4 also asks to receive notifications caused by
 * its own changes.
 */
package app.chat;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import net.quanotor.messages.sms_chat.ConversationDetailActivity;

import kotlin.jvm.internal.Intrinsics;
import app.calllog.history.CallHistoryFragment;
import app.common.PermissionHelper;
import java.util.Iterator;

public final class ChangeObserver extends ContentObserver {
    public final int kind;
    public final Object target;

    /**
     * Uses a null Handler, so onChange is not posted to a specific thread's queue.
     */
    public ChangeObserver(int kind, Object target) {
        super(null);
        this.kind = kind;
        this.target = target;
    }

    /**
     * Same as the other constructor, except that onChange is delivered through the given Handler.
     */
    public ChangeObserver(Object target, Handler handler, int kind) {
        super(handler);
        this.kind = kind;
        this.target = target;
    }


    public boolean deliverSelfNotifications() {
        switch (this.kind) {
            case 4:
                return true;
            default:
                return super.deliverSelfNotifications();
        }
    }

    /**
     * The selfChange flag is ignored; each branch reloads the same way whatever caused the change.
     */
    public final void onChange(boolean selfChange) {
        switch (this.kind) {
            case 0:
                ConversationDetailActivity conversationDetailActivity = (ConversationDetailActivity) this.target;
                // Skips the reload when the screen is closing or no number is set, since there is
                // nothing to load into.
                if (!conversationDetailActivity.isFinishing() && !conversationDetailActivity.isDestroyed() && conversationDetailActivity.phoneNumber.length() > 0) {
                    ChatPresenter conversationPresenter = conversationDetailActivity.presenter;
                    if (conversationPresenter != null) {
                        // Reloads the whole message list for the current number, with showCall
                        // passed along.
                        conversationPresenter.loadMessages(conversationDetailActivity.phoneNumber, conversationDetailActivity.showCall);
                        return;
                    } else {
                        // The presenter is lateinit; a change that arrives before it is assigned
                        // throws here.
                        Intrinsics.throwUninitializedPropertyAccessException("presenter");
                        throw null;
                    }
                } else {
                    return;
                }
            case 3:
                PermissionHelper refreshScheduler = (PermissionHelper) this.target;
                // The handler and task belong to the PermissionHelper, so the refresh task runs on
                // that handler's thread 350 ms after the last change.
                Handler handler = (Handler) refreshScheduler.handler;
                Runnable refreshTask = refreshScheduler.refreshTask;
                // Debounce: restart the pending refresh on every change
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, 350L);
                return;
            default:
                CallHistoryFragment callHistoryFragment = (CallHistoryFragment) this.target;
                // Reloads only while the fragment is shown, has an adapter and can read the call
                // log; otherwise the change is dropped.
                if (!callHistoryFragment.isHidden() && callHistoryFragment.adapter != null && callHistoryFragment.hasCallLogPermission()) {
                    callHistoryFragment.loadCallLog();
                }
                return;
        }
    }
}
