/*
 * Runs one of two deferred updates on the conversation screen, chosen by kind. Kind 0 asks the
 * presenter to refresh messages with the stored text and flag. Kind 1 shows or hides the empty
 * state for the stored list and, when flag is set, scrolls to the last adapter item. Other kinds
 * do nothing. An uninitialized presenter, adapter or list view raises Kotlin's
 * uninitialized-property exception rather than being skipped.
 */
package app.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import app.connect.ui.SystemCompat;

public final class ConversationRunnable implements Runnable {
    public final int kind;
    public final Context context;
    /**
     * For kind 0 it is passed on to refreshMessages; for kind 1 it requests the scroll to the last
     * item.
     */
    public final boolean flag;
    /**
     * A String for kind 0 and a List for kind 1.
     */
    public final Object payload;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
            {
                final ConversationDetailActivity obj = (ConversationDetailActivity) context;
                final String text = (String) payload;
                final ChatPresenter r = obj.presenter;
                if (r != null) {
                    r.refreshMessages(text, flag);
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
                // Empty-state visibility follows the list even when flag is false.
                obj.showEmptyState(list.isEmpty());
                if (flag) {
                    final MessageAdapter messageAdapter = obj.messageAdapter;
                    if (messageAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("messageAdapter");
                        throw null;
                    }
                    // Skipped when the adapter is empty, because getItemCount() - 1 would then be
                    // -1.
                    if (messageAdapter.getItemCount() > 0) {
                        final RecyclerView recyclerView = obj.recyclerView;
                        if (recyclerView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                            throw null;
                        }
                        final MessageAdapter messageAdapter2 = obj.messageAdapter;
                        if (messageAdapter2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("messageAdapter");
                            throw null;
                        }
                        // Reads the count again to target the last item; for example, 12 items
                        // scroll to position 11.
                        recyclerView.scrollToPosition(messageAdapter2.getItemCount() - 1);
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    public ConversationRunnable(final ConversationDetailActivity activity, final Object payload, final boolean flag, final int kind) {
        this.kind = kind;
        this.context = activity;
        this.payload = payload;
        this.flag = flag;
    }
}
