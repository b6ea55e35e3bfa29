package app.conversations;

import android.content.Context;
import android.view.MenuItem;

import aa.h;

import app.calllog.history.CallHistoryFragment;
import app.calllog.history.PageLoadLambda;

import app.chat.SmsLoadCoroutine;

import app.contacts2.ContactsFragment;

import d0.b_2;

import ja.f1_2;
import ja.y_2;

import m9.j_2;

/**
 * The mode must match the fragment type: 0 is Conversations, 1 is Contacts, and any other value is
 * CallHistory. A mismatch fails on the cast.
 */
public final class SearchExpandListener implements MenuItem.OnActionExpandListener {
    public final int mode;  // To distinguish between fragments
    public final androidx.fragment.app.x_2 fragment;

    public SearchExpandListener(int mode, androidx.fragment.app.x_2 fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        switch (this.mode) {
            case 0:  // ConversationsFragment
                h.e(item, "item");
                ConversationsFragment conversationsFragment = (ConversationsFragment) this.fragment;
                // Setting this flag blocks infinite scroll while search is open, so the whole list
                // gets loaded here instead.
                conversationsFragment.isLoaded = true;
                ConversationsPresenter conversationsPresenter = conversationsFragment.presenter;
                if (conversationsPresenter != null) {
                    // If a load is already running, nothing else is done, so that a second job is
                    // not started.
                    if (conversationsPresenter.loading) {
                        return true;
                    }
                    // When not started but more pages exist, only the items already loaded are
                    // shown, and no load is started.
                    if (!conversationsPresenter.started && conversationsPresenter.hasMore) {
                        ConversationsView view = conversationsPresenter.view;
                        if (view != null) {
                            view.showItems(j_2.l0(conversationsPresenter.items));
                        }
                        return true;
                    }
                    conversationsPresenter.loading = true;
                    f1_2 coroutineJob = conversationsPresenter.loadJob;
                    // Any previous job is cancelled before the new full load replaces it in
                    // loadJob.
                    if (coroutineJob != null) {
                        coroutineJob.e(null);
                    }
                    conversationsPresenter.loadJob = y_2.s(conversationsPresenter.scope, null, 0, new SmsLoadCoroutine(conversationsPresenter, null, 2), 3);
                } else {
                    h.j("presenter");
                    throw null;
                }
                return true;
            case 1:  // ContactsFragment
                h.e(item, "item");
                return true;
            default:  // CallHistoryFragment
                h.e(item, "item");
                CallHistoryFragment callHistoryFragment = (CallHistoryFragment) this.fragment;
                Context context = callHistoryFragment.m();

                // Search only activates when call log permission is granted. Without it, expanding
                // the search has no effect.
                if (context != null && b_2.a(context, "android.permission.READ_CALL_LOG") == 0) {
                    callHistoryFragment.searchActive = true;
                    // If no reload is pending and calls are already loaded, the empty state is
                    // simply refreshed, with no fetch.
                    if (!callHistoryFragment.reloadPending && !callHistoryFragment.calls.isEmpty()) {
                        callHistoryFragment.updateEmptyState();
                        return true;
                    }
                    if (callHistoryFragment.loading)   return true;
                    callHistoryFragment.loading = true;
                    y_2.s(
                            callHistoryFragment.scope,
                            null,
                            0,
                            new PageLoadLambda(callHistoryFragment, context, null, 0),
                            3
                    );

                    return true;
                }
                return true;
        }
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        switch (this.mode) {
            case 0:  // ConversationsFragment
                h.e(item, "item");
                ConversationsFragment conversationsFragment = (ConversationsFragment) this.fragment;
                // Collapsing the search clears the query and re-enables infinite scroll, then
                // reapplies the unfiltered list.
                conversationsFragment.isLoaded = false;
                conversationsFragment.query = "";
                conversationsFragment.applyFilter();
                return true;
            case 1:  // ContactsFragment
                h.e(item, "item");
                ContactsFragment contactsFragment = (ContactsFragment) this.fragment;
                contactsFragment.query = "";
                contactsFragment.filterContacts();
                return true;
            default:  // CallHistoryFragment
                h.e(item, "item");
                CallHistoryFragment callHistoryFragment = (CallHistoryFragment) this.fragment;
                // Turning off searchActive lets paging resume in the scroll listener.
                callHistoryFragment.searchActive = false;
                callHistoryFragment.searchQuery = "";
                Context context = callHistoryFragment.m();

                if (context != null) {
                    callHistoryFragment.submitFilteredList(context);
                    callHistoryFragment.updateEmptyState();

                    return true;
                }
                return true;
        }
    }
}
