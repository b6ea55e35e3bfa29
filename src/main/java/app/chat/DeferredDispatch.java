/*
 * Scrolls the conversation list to a stored position when run. Kind 0 casts the target to the
 * conversation screen and scrolls its list view to value, throwing the uninitialized-property
 * exception if the list view is not yet set. Any other kind does nothing.
 */
package app.chat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import com.google.android.material.sidesheet.SideSheetBehavior;

public final class DeferredDispatch implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * The argument order is value, kind, target, which differs from the constructors of the other
     * runnables in this package.
     */
    public DeferredDispatch(final int value, final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final ConversationDetailActivity obj = (ConversationDetailActivity)this.target;
                final int x = this.value;
                final RecyclerView recyclerView = obj.recyclerView;
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(x);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                throw null;
            }
            default:
                break;
        }
    }
}
