package app.chat;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.quanotor.messages.sms_chat.ConversationDetailActivity;

import aa.Intrinsics;
import model.SmsItem;
import t1.w0_2;

/**
 * Scroll callback with two uses chosen by kind; target must match.
 */
public final class ScrollListener extends w0_2 {
    public final int kind;
    public final Object target;

    public ScrollListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void b(RecyclerView recyclerView, int dx, int dy) {
        switch (this.kind) {
            case 0:
                ConversationDetailActivity conversationDetailActivity = (ConversationDetailActivity) this.target;
                // Scrolling up near the top loads older messages
                if (dy < 0 && !conversationDetailActivity.isLoadingOlder && conversationDetailActivity.hasMoreOlder) {
                    LinearLayoutManager linearLayoutManager = conversationDetailActivity.layoutManager;
                    if (linearLayoutManager != null) {
                        int firstVisible = linearLayoutManager.M0();
                        // -1 means no item is visible yet.
                        if (firstVisible != -1 && firstVisible <= conversationDetailActivity.loadMoreThreshold) {
                            MessageAdapter messageAdapter = conversationDetailActivity.messageAdapter;
                            if (messageAdapter != null) {
                                // The timestamp of the first (oldest) loaded item is the cursor
                                // for the next older page; an empty list loads nothing.
                                SmsItem smsItem = (SmsItem) m9.j_2.T(messageAdapter.currentMessages());
                                if (smsItem != null) {
                                    // Set before launching so that further scroll events do not
                                    // queue more loads.
                                    conversationDetailActivity.isLoadingOlder = true;
                                    ConversationPresenter conversationPresenter = conversationDetailActivity.presenter;
                                    if (conversationPresenter != null) {
                                        String phoneNumber = conversationDetailActivity.phoneNumber;
                                        long timestamp = smsItem.getTimestamp();
                                        Intrinsics.e(phoneNumber, "phoneNumber");
                                        ja.f1_2 loadOlderJob = (ja.b0_2) conversationPresenter.loadOlderJob;
                                        // A job still active is kept rather than started twice.
                                        if (loadOlderJob == null || !loadOlderJob.a()) {
                                            conversationPresenter.loadOlderJob = ja.y_2.s((oa.e_2) conversationPresenter.scope, null, 0, new OlderLoad(conversationPresenter, phoneNumber, timestamp, null), 3);
                                            return;
                                        }
                                        return;
                                    }
                                    Intrinsics.j("presenter");
                                    throw null;
                                }
                                return;
                            }
                            Intrinsics.j("messageAdapter");
                            throw null;
                        }
                        return;
                    }
                    Intrinsics.j("layoutManager");
                    throw null;
                }
                return;
            default:
                t1.s_2 fastScroller = (t1.s_2) this.target;
                int computeHorizontalScrollOffset = recyclerView.computeHorizontalScrollOffset();
                int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                int minimumSize = fastScroller.a;
                int computeVerticalScrollRange = fastScroller.s.computeVerticalScrollRange();
                // A bar shows only when content exceeds the view and the view is at least the
                // minimum size.
                fastScroller.t = computeVerticalScrollRange - fastScroller.r > 0 && fastScroller.r >= minimumSize;
                int computeHorizontalScrollRange = fastScroller.s.computeHorizontalScrollRange();
                fastScroller.u = computeHorizontalScrollRange - fastScroller.q > 0 && fastScroller.q >= minimumSize;
                boolean needsVertical = fastScroller.t;
                if (needsVertical || fastScroller.u) {
                    if (needsVertical) {
                        int height = fastScroller.r;
                        // Thumb centre: height 1000, offset 500, range 4000 gives
                        // 1000*(500+500)/4000 = 250.
                        fastScroller.l = (int) ((((float) height) * ((((float) height) / 2.0f) + ((float) computeVerticalScrollOffset))) / ((float) computeVerticalScrollRange));
                        // Thumb length is proportional to the visible part but never more than the
                        // view: 1000*1000/4000 = 250.
                        fastScroller.k = Math.min(height, (height * height) / computeVerticalScrollRange);
                    }
                    if (fastScroller.u) {
                        int width = fastScroller.q;
                        fastScroller.o = (int) ((((float) width) * ((((float) width) / 2.0f) + ((float) computeHorizontalScrollOffset))) / ((float) computeHorizontalScrollRange));
                        fastScroller.n = Math.min(width, (width * width) / computeHorizontalScrollRange);
                    }
                    int state = fastScroller.v;
                    // Only states 0 and 1 switch to shown; other states are left as they are.
                    if (state == 0 || state == 1) {
                        fastScroller.g(1);
                        return;
                    }
                    return;
                }
                // Nothing to scroll, so a bar that is showing is hidden.
                if (fastScroller.v != 0) {
                    fastScroller.g(0);
                    return;
                }
                return;
        }
    }
}
