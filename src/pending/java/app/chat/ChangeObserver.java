package app.chat;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.google.android.gms.internal.measurement.g4_2;
import com.google.android.gms.internal.measurement.j4_2;

import java.util.Iterator;

import l.b3_2;

import net.quanotor.messages.sms_chat.ConversationDetailActivity;

import aa.Intrinsics;
import app.calllog.history.CallHistoryFragment;
import widgets.RefreshScheduler;

/**
 * ContentObserver whose reaction depends on kind; target must match the kind.
 */
public final class ChangeObserver extends ContentObserver {
    public final int kind;
    public final Object target;

    public ChangeObserver(int kind, Object target) {
        super(null);
        this.kind = kind;
        this.target = target;
    }

    public ChangeObserver(Object target, Handler handler, int kind) {
        super(handler);
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 4 uses a Handler on the current thread's looper, so it must be built on a thread that
     * has one.
     */
    public ChangeObserver(b3_2 cursorAdapter) {
        super(new Handler());
        this.kind = 4;
        this.target = cursorAdapter;
    }

    /**
     * Only the cursor-adapter kind also reacts to changes it causes itself.
     */
    public boolean deliverSelfNotifications() {
        switch (this.kind) {
            case 4:
                return true;
            default:
                return super.deliverSelfNotifications();
        }
    }

    public final void onChange(boolean selfChange) {
        Iterator it;
        Cursor cursor;
        switch (this.kind) {
            case 0:
                ConversationDetailActivity conversationDetailActivity = (ConversationDetailActivity) this.target;
                // Reloads only while the screen is active and a number is known.
                if (conversationDetailActivity.isActive && conversationDetailActivity.phoneNumber.length() > 0) {
                    ConversationPresenter conversationPresenter = conversationDetailActivity.presenter;
                    if (conversationPresenter != null) {
                        conversationPresenter.loadMessages(conversationDetailActivity.phoneNumber, conversationDetailActivity.isActive);
                        return;
                    } else {
                        Intrinsics.j("presenter");
                        throw null;
                    }
                } else {
                    return;
                }
            case 1:
                ((g4_2) this.target).a.set(true);
                return;
            case 2:
                j4_2 measurementObserver = (j4_2) this.target;
                synchronized (measurementObserver.t) {
                    measurementObserver.u = null;
                    measurementObserver.r.run();
                }
                synchronized (measurementObserver) {
                    it = measurementObserver.v.iterator();
                    if (it.hasNext()) {
                        if (it.next() == null) {
                            throw null;
                        }
                        throw new ClassCastException();
                    }
                }
                return;
            case 3:
                RefreshScheduler refreshScheduler = (RefreshScheduler) this.target;
                Handler handler = (Handler) refreshScheduler.handler;
                androidx.activity.d refreshTask = (androidx.activity.d) refreshScheduler.refreshTask;
                // Debounce: restart the pending refresh on every change
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, 350L);
                return;
            case 4:
                b3_2 cursorAdapter = (b3_2) this.target;
                // Requeries only with auto-requery on and an open cursor; the result is stored as
                // the valid flag.
                if (cursorAdapter.q && (cursor = cursorAdapter.r) != null && !cursor.isClosed()) {
                    cursorAdapter.p = cursorAdapter.r.requery();
                    return;
                }
                return;
            default:
                CallHistoryFragment callHistoryFragment = (CallHistoryFragment) this.target;
                // Skips reload when the fragment is not usable, the list is not ready, or call log
                // access is missing.
                if (!callHistoryFragment.v() && callHistoryFragment.adapter != null && callHistoryFragment.hasCallLogPermission()) {
                    callHistoryFragment.reloadCalls();
                }
                return;
        }
    }
}
