package app.chat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.sidesheet.SideSheetBehavior;

import aa.Intrinsics;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;

/**
 * Posted runnable applying an int value to a target chosen by kind.
 */
public final class DeferredDispatch implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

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
                    recyclerView.f0(x);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                throw null;
            }
            case 1: {
                ((e0.b_2)this.target).g(this.value);
                return;
            }
            default: {
                final SideSheetBehavior that = (SideSheetBehavior)this.target;
                final int x2 = this.value;
                final View view = (View)that.p.get();
                // The side sheet view is held weakly; if it is gone the call does nothing.
                if (view != null) {
                    that.z(view, x2, false);
                }
            }
        }
    }
}
