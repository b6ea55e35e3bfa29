package app.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import aa.Intrinsics;
import app.connect.ui.SystemCompat;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;

/**
 * Runnable whose kind picks the work; the three-argument constructor always sets kind 2.
 */
public final class ConversationRunnable implements Runnable {
    public final int kind;
    public final Context context;
    public final boolean flag;
    public final Object payload;

    public ConversationRunnable(final Context context, final boolean flag, final m5.g completionSource) {
        this.kind = 2;
        this.context = context;
        this.flag = flag;
        this.payload = completionSource;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
            {
                final ConversationDetailActivity obj = (ConversationDetailActivity) context;
                final String text = (String) payload;
                final ConversationPresenter r = obj.presenter;
                if (r != null) {
                    r.sendMessage(text, flag);
                    return;
                }
                else {
                    Intrinsics.throwUninitializedPropertyAccessException("presenter");
                    throw null;
                }
            }
            case 1:
            {
                final ConversationDetailActivity obj = (ConversationDetailActivity) context;
                final List list = (List) payload;
                obj.showEmptyState(list.isEmpty());
                if (flag) {
                    final t1.d0_2 messageAdapter = obj.messageAdapter;
                    if (messageAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("messageAdapter");
                        throw null;
                    }
                    // Scrolling to the last index only when items exist avoids passing -1.
                    if (messageAdapter.a() > 0) {
                        final RecyclerView recyclerView = obj.recyclerView;
                        if (recyclerView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                            throw null;
                        }
                        final t1.d0_2 messageAdapter2 = obj.messageAdapter;
                        if (messageAdapter2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("messageAdapter");
                            throw null;
                        }
                        recyclerView.f0(messageAdapter2.a() - 1);
                    }
                }
                return;
            }
            default:
            {
                final m5.g completionSource = (m5.g) payload;
                try {
                    // Only runs when called from this app's own uid; otherwise it logs and
                    // returns, and the finally still completes the source.
                    if (Binder.getCallingUid() != context.getApplicationInfo().uid) {
                        final StringBuilder sb = new StringBuilder();
                        sb.append("error configuring notification delegate for package ");
                        sb.append(context.getPackageName());
                        Log.e("FirebaseMessaging", sb.toString());
                        return;
                    }
                    final SharedPreferences.Editor edit = a.a_2.p(context).edit();
                    // The flag is written before the delegate is changed.
                    edit.putBoolean("proxy_notification_initialized", true);
                    edit.apply();
                    final NotificationManager obj2 = context.getSystemService(NotificationManager.class);
                    if (flag) {
                        SystemCompat.setGmsNotificationDelegate(obj2);
                        return;
                    }
                    else {
                        // The delegate is cleared only when it is currently the Play services
                        // package, leaving any other delegate in place.
                        if ("com.google.android.gms".equals(obj2.getNotificationDelegate())) {
                            SystemCompat.clearNotificationDelegate(obj2);
                        }
                        return;
                    }
                }
                finally {
                    // Completes the source on every path, including early return and exceptions,
                    // so waiters are never left hanging.
                    completionSource.c(null);
                }
            }
        }
    }

    public ConversationRunnable(final ConversationDetailActivity activity, final Object payload, final boolean flag, final int kind) {
        this.kind = kind;
        this.context = activity;
        this.payload = payload;
        this.flag = flag;
    }
}
