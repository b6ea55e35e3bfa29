/*
 * Listens for layout changes on the conversation screen and acts only for kind 0; other kinds do
 * nothing. When the view shrinks while the user is at or near the newest message, it posts a
 * scroll to the last item so that message stays in view.
 */
package app.chat;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import net.quanotor.messages.sms_chat.ConversationDetailActivity;

import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.carousel.CarouselLayoutManager;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public LayoutChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            case 0:
                ConversationDetailActivity conversationDetailActivity = (ConversationDetailActivity) this.target;
                // When the list shrinks (e.g. keyboard shown) while near the end, scroll to the last message
                if (bottom < oldBottom) {
                    MessageAdapter messageAdapter = conversationDetailActivity.messageAdapter;
                    if (messageAdapter != null) {
                        // An empty adapter gives -1 here, and then nothing is scheduled.
                        int lastPosition = messageAdapter.getItemCount() - 1;
                        if (lastPosition >= 0) {
                            LinearLayoutManager linearLayoutManager = conversationDetailActivity.layoutManager;
                            if (linearLayoutManager != null) {
                                // Counts as "near the end" when the last or second-to-last item is
                                // fully visible. With 50 items, lastPosition is 49, so position 48
                                // or 49 must be completely shown.
                                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() >= lastPosition - 1) {
                                    View recyclerView = conversationDetailActivity.recyclerView;
                                    if (recyclerView != null) {
                                        // Posting puts the scroll after the current layout pass,
                                        // so it uses the new, smaller bounds.
                                        recyclerView.post(new DeferredDispatch(lastPosition, 0, conversationDetailActivity));
                                        return;
                                    } else {
                                        // The adapter, layout manager and recycler view are
                                        // lateinit, so reaching here before setup throws instead
                                        // of quietly skipping.
                                        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                                        throw null;
                                    }
                                } else {
                                    return;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("layoutManager");
                                throw null;
                            }
                        } else {
                            return;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("messageAdapter");
                        throw null;
                    }
                } else {
                    String tag = ConversationDetailActivity.TAG;
                    return;
                }
            default:
                return;
        }
    }
}
