/*
 * Triggers loading of the next page when a list is scrolled down to within five items of its end,
 * for one of three owners picked by mode. Mode 0 serves SMSMainActivity, mode 1
 * ConversationsFragment and any other value CallHistoryFragment. The first two ask the owner's
 * ConversationsPresenter for loadNextPage, and the last launches a page load through
 * PageLoadLambdaKt. The owner field is cast according to mode, so the mode must match the kind of
 * owner passed in.
 */
package app.conversations;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.calllog.history.CallHistoryFragment;
import app.calllog.history.PageLoadLambdaKt;

import net.quanotor.messages.sms_spisok.SMSMainActivity;


public final class InfiniteScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Must agree with the owner's type; a mismatch fails with a ClassCastException on the first
     * downward scroll.
     */
    public final int mode;
    public final Object owner;
    public final LinearLayoutManager layoutManager;

    public InfiniteScrollListener(Fragment fragment, LinearLayoutManager layoutManager, int i) {
        this.mode = i;
        this.owner = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int i, int dy) {
        switch (this.mode) {
            case 0:
                // Only downward scrolls (positive dy) can trigger a load.
                if (dy > 0) {
                    LinearLayoutManager linearLayoutManager = this.layoutManager;
                    int itemCount = linearLayoutManager.getItemCount();
                    // Example: with 50 items, a last fully visible position of 45 meets 45 >= 50 -
                    // 5 and triggers a load. With fewer than 5 items the threshold is negative, so
                    // even a result of -1 (no fully visible item) passes and any downward scroll
                    // triggers one.
                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() >= itemCount - 5) {
                        ConversationsPresenter conversationsPresenter = ((SMSMainActivity) this.owner).presenter;
                        if (conversationsPresenter != null) {
                            conversationsPresenter.loadNextPage();
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("presenter");
                            throw null;
                        }
                    }
                    return;
                }
                return;
            case 1:
                ConversationsFragment fragment = (ConversationsFragment) this.owner;
                // isLoaded is set to true by SearchExpandListener while search is expanded, so
                // paging pauses during a search and resumes after collapse.
                if (dy <= 0 || fragment.isLoaded) {
                    return;
                }
                LinearLayoutManager linearLayoutManager2 = this.layoutManager;
                int itemCount2 = linearLayoutManager2.getItemCount();
                if (linearLayoutManager2.findLastCompletelyVisibleItemPosition() >= itemCount2 - 5) {
                    ConversationsPresenter presenter = fragment.presenter;
                    if (presenter != null) {
                        presenter.loadNextPage();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("presenter");
                        throw null;
                    }
                }
                return;
            default:
                CallHistoryFragment fragment2 = (CallHistoryFragment) this.owner;

                // Paging is only done while no search is active
                if (dy > 0 && fragment2.reloadPending && !fragment2.loading && !fragment2.searchActive) {
                    LinearLayoutManager llm = this.layoutManager;
                    int totalItemCount = llm.getItemCount();
                    int lastVisibleItem = llm.findLastCompletelyVisibleItemPosition();
                    if (lastVisibleItem >= (totalItemCount - 5)) {
                        Context context = fragment2.getContext();
                        if (context != null) {
                            // The flags are checked again right before launching, and loading is
                            // set to true first, so later scroll events are skipped while loading
                            // stays true.
                            if (!fragment2.loading && fragment2.reloadPending) {
                                fragment2.loading = true;
                                PageLoadLambdaKt.launchPage(fragment2, context, 2);
                            }
                        }
                    }
                }
                return;
        }
    }

    /**
     * Shortcut for the SMSMainActivity owner; it always uses mode 0.
     */
    public InfiniteScrollListener(LinearLayoutManager layoutManager, SMSMainActivity sMSMainActivity) {
        this.mode = 0;
        this.layoutManager = layoutManager;
        this.owner = sMSMainActivity;
    }
}
