/*
 * Reacts to the search action item expanding or collapsing for one of three fragments, chosen by
 * mode: 0 for ConversationsFragment, 1 for ContactsFragment and any other value for
 * CallHistoryFragment. On expand, modes 0 and 2 set a searching flag and may start a load so the
 * search has data to filter. On collapse, every mode clears the stored query and reapplies the
 * fragment's filter. The flags set here, isLoaded and searchActive, are the ones
 * InfiniteScrollListener reads to pause paging during a search. Every path returns true, so the
 * item always expands and collapses.
 */
package app.conversations;

import android.content.Context;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import app.calllog.history.CallHistoryFragment;
import app.calllog.history.PageLoadLambdaKt;

import app.chat.SmsLoadCoroutine;

import app.contacts2.ContactsFragment;

import kotlin.collections.CollectionsKt;

public final class SearchExpandListener implements MenuItem.OnActionExpandListener {
    public final int mode;  // To distinguish between fragments
    public final Fragment fragment;

    public SearchExpandListener(int mode, Fragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        switch (this.mode) {
            case 0:  // ConversationsFragment
                Intrinsics.checkNotNullParameter(item, "item");
                ConversationsFragment conversationsFragment = (ConversationsFragment) this.fragment;
                conversationsFragment.isLoaded = true;
                ConversationsPresenter conversationsPresenter = conversationsFragment.presenter;
                if (conversationsPresenter != null) {
                    // An in-flight load is left to finish rather than restarted.
                    if (conversationsPresenter.loading) {
                        return true;
                    }
                    // When not started and more pages remain, the items already held are shown as
                    // a copy made by toList instead of starting a load.
                    if (!conversationsPresenter.started && conversationsPresenter.hasMore) {
                        ConversationsView view = conversationsPresenter.view;
                        if (view != null) {
                            view.showItems(CollectionsKt.toList(conversationsPresenter.items));
                        }
                        return true;
                    }
                    // Otherwise a new load is started: loading is set first, any earlier job is
                    // cancelled so only the latest runs, and the new SmsLoadCoroutine job is kept
                    // in loadJob for the next cancel.
                    conversationsPresenter.loading = true;
                    Job coroutineJob = conversationsPresenter.loadJob;
                    if (coroutineJob != null) {
                        coroutineJob.cancel(null);
                    }
                    conversationsPresenter.loadJob = BuildersKt.launch(conversationsPresenter.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SmsLoadCoroutine(conversationsPresenter, null, 2));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("presenter");
                    throw null;
                }
                return true;
            case 1:  // ContactsFragment
                Intrinsics.checkNotNullParameter(item, "item");
                return true;
            default:  // CallHistoryFragment
                Intrinsics.checkNotNullParameter(item, "item");
                CallHistoryFragment callHistoryFragment = (CallHistoryFragment) this.fragment;
                Context context = callHistoryFragment.getContext();

                // Without READ_CALL_LOG granted (0 is PERMISSION_GRANTED) nothing changes, not
                // even searchActive, and the expansion still goes ahead.
                if (context != null && ContextCompat.checkSelfPermission(context, "android.permission.READ_CALL_LOG") == 0) {
                    callHistoryFragment.searchActive = true;
                    // If calls are already loaded and no reload is pending, only the empty-state
                    // view is refreshed; otherwise a page load is launched unless one is already
                    // running.
                    if (!callHistoryFragment.reloadPending && !callHistoryFragment.calls.isEmpty()) {
                        callHistoryFragment.updateEmptyState();
                        return true;
                    }
                    if (callHistoryFragment.loading)   return true;
                    callHistoryFragment.loading = true;
                    PageLoadLambdaKt.launchPage(callHistoryFragment, context, 0);

                    return true;
                }
                return true;
        }
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        switch (this.mode) {
            case 0:  // ConversationsFragment
                Intrinsics.checkNotNullParameter(item, "item");
                ConversationsFragment conversationsFragment = (ConversationsFragment) this.fragment;
                // Clearing isLoaded lets InfiniteScrollListener page again; applyFilter then runs
                // with the empty query.
                conversationsFragment.isLoaded = false;
                conversationsFragment.query = "";
                conversationsFragment.applyFilter();
                return true;
            case 1:  // ContactsFragment
                Intrinsics.checkNotNullParameter(item, "item");
                ContactsFragment contactsFragment = (ContactsFragment) this.fragment;
                contactsFragment.query = "";
                contactsFragment.filterContacts();
                return true;
            default:  // CallHistoryFragment
                Intrinsics.checkNotNullParameter(item, "item");
                CallHistoryFragment callHistoryFragment = (CallHistoryFragment) this.fragment;
                // searchActive is cleared so scroll paging resumes, and submitFilteredList then
                // runs with the empty searchQuery.
                callHistoryFragment.searchActive = false;
                callHistoryFragment.searchQuery = "";
                Context context = callHistoryFragment.getContext();

                if (context != null) {
                    callHistoryFragment.submitFilteredList(context);
                    callHistoryFragment.updateEmptyState();

                    return true;
                }
                return true;
        }
    }
}
