/*
 * Watches the conversation list and asks the presenter for older messages when the user scrolls up
 * near the top; kinds other than 0 do nothing. It reads the first loaded message's timestamp as
 * the point to load from and starts a coroutine in the presenter's scope. Two guards stop
 * duplicate requests: the activity's isLoading flag and the presenter's loadOlderJob.
 */
package app.chat;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.quanotor.messages.sms_chat.ConversationDetailActivity;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import app.data.SmsItem;

public final class ScrollListener extends RecyclerView.OnScrollListener {
    public final int kind;
    public final Object target;

    public ScrollListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (this.kind) {
            case 0:
                ConversationDetailActivity conversationDetailActivity = (ConversationDetailActivity) this.target;
                // Scrolling up near the top loads older messages
                if (dy < 0 && !conversationDetailActivity.isLoading && conversationDetailActivity.hasMore) {
                    LinearLayoutManager linearLayoutManager = conversationDetailActivity.layoutManager;
                    if (linearLayoutManager != null) {
                        int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                        // -1 means no item is laid out. With loadMoreThreshold 5, a first visible
                        // position of 3 triggers a load and 8 does not.
                        if (firstVisible != -1 && firstVisible <= conversationDetailActivity.loadMoreThreshold) {
                            MessageAdapter messageAdapter = conversationDetailActivity.messageAdapter;
                            if (messageAdapter != null) {
                                // Uses the first item of the adapter's list as the oldest loaded
                                // message; an empty list starts no load.
                                SmsItem smsItem = (SmsItem) CollectionsKt.firstOrNull(messageAdapter.currentMessages());
                                if (smsItem != null) {
                                    // Setting the flag before launching makes scroll events that
                                    // arrive right after this one skip the request.
                                    conversationDetailActivity.isLoading = true;
                                    ChatPresenter conversationPresenter = conversationDetailActivity.presenter;
                                    if (conversationPresenter != null) {
                                        String phoneNumber = conversationDetailActivity.phoneNumber;
                                        // The timestamp of that first message is passed to
                                        // OlderLoad along with the phone number.
                                        long timestamp = smsItem.getTimestamp();
                                        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
                                        Job loadOlderJob = conversationPresenter.loadOlderJob;
                                        // A second guard in the presenter: a new OlderLoad starts
                                        // only when no earlier job exists or the earlier one has
                                        // ended.
                                        if (loadOlderJob == null || !loadOlderJob.isActive()) {
                                            conversationPresenter.loadOlderJob = BuildersKt.launch(conversationPresenter.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OlderLoad(conversationPresenter, phoneNumber, timestamp));
                                            return;
                                        }
                                        return;
                                    }
                                    // Each lateinit property throws when it is read before
                                    // assignment instead of skipping the load.
                                    Intrinsics.throwUninitializedPropertyAccessException("presenter");
                                    throw null;
                                }
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("messageAdapter");
                            throw null;
                        }
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("layoutManager");
                    throw null;
                }
                return;
            default:
                return;
        }
    }
}
