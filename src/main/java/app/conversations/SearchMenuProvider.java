/*
 * Builds the options menu with a search item for one of three fragments, chosen by mode: 0 for
 * ConversationsFragment, 1 for ContactsFragment and any other value for CallHistoryFragment.
 * onCreateMenu inflates that fragment's menu and finds its search item. If the item's action view
 * is a SearchView, it sets the hint and attaches a SearchExpandListener with the same mode, plus a
 * query-text listener specific to the fragment. Menu clicks are not handled here.
 */
package app.conversations;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

import app.bridge.BridgeAdapter;

import app.calllog.history.CallHistoryFragment;

import app.calls.Strings;

import app.contacts2.ContactsFragment;

import app.search.QueryTextListener;

import net.quanotor.messages.R;


public final class SearchMenuProvider implements MenuProvider {
    /**
     * Also passed on to SearchExpandListener, so both classes must use the same numbering.
     */
    public final int mode;
    public final Fragment fragment;

    public SearchMenuProvider(int mode, Fragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // Every mode returns false, so a selected menu item is reported as not handled here.
        switch (this.mode) {
            default:
                Intrinsics.checkNotNullParameter(item, "item");
                return false;
        }
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        MenuItem searchItem;
        View actionView;
        switch (this.mode) {
            case 0:  // ConversationsFragment
                ConversationsFragment conversationsFragment = (ConversationsFragment) this.fragment;
                Intrinsics.checkNotNullParameter(menu, "menu");
                Intrinsics.checkNotNullParameter(menuInflater, "inflater");
                menuInflater.inflate(R.menu.menu_sms_list, menu);
                // If the item is missing or its action view is not a SearchView, the menu is still
                // shown but search gets no hint or listeners.
                searchItem = menu.findItem(R.id.action_search_sms);
                if (searchItem != null) {
                    actionView = searchItem.getActionView();
                    SearchView searchView2 = actionView instanceof SearchView ? (SearchView) actionView : null;
                    if (searchView2 != null) {
                        searchView2.setQueryHint(Strings.getString("search_hint_sms", R.string.search_hint_sms));
                        // Expanding the item marks the fragment as searching, which pauses its
                        // scroll paging, and collapsing clears the query.
                        searchItem.setOnActionExpandListener(new SearchExpandListener(0, conversationsFragment));
                        // SearchQueryListener stores each typed query in the fragment and
                        // reapplies its filter.
                        searchView2.setOnQueryTextListener(new SearchQueryListener(conversationsFragment));
                        break;

                    }
                }
                break;
            case 1:  // ContactsFragment
                ContactsFragment contactsFragment = (ContactsFragment) this.fragment;
                Intrinsics.checkNotNullParameter(menu, "menu");
                Intrinsics.checkNotNullParameter(menuInflater, "inflater");
                menuInflater.inflate(R.menu.menu_contacts, menu);
                searchItem = menu.findItem(R.id.action_search_contacts);
                if (searchItem != null) {
                    actionView = searchItem.getActionView();
                    SearchView searchView3 = actionView instanceof SearchView ? (SearchView) actionView : null;
                    if (searchView3 != null) {
                        searchView3.setQueryHint(Strings.getString("search_hint_contacts", R.string.search_hint_contacts));
                        searchItem.setOnActionExpandListener(new SearchExpandListener(1, contactsFragment));
                        searchView3.setOnQueryTextListener(new QueryTextListener(2, contactsFragment));
                        break;

                    }
                }
                break;
            default:  // CallHistoryFragment
                CallHistoryFragment callHistoryFragment = (CallHistoryFragment) this.fragment;

                Intrinsics.checkNotNullParameter(menu, "menu");
                Intrinsics.checkNotNullParameter(menuInflater, "inflater");
                menuInflater.inflate(R.menu.menu_call_history, menu);
                MenuItem searchItemOld = menu.findItem(R.id.action_search_calls);
                if (searchItemOld != null) {
                    View actionView2 = searchItemOld.getActionView();
                    SearchView searchView4 = (actionView2 instanceof SearchView) ? (SearchView) actionView2 : null;
                    if (searchView4 != null) {
                        searchView4.setQueryHint(Strings.getString("search_hint_calls", R.string.search_hint_calls));
                        // Mode 2 matches the default branch of SearchExpandListener, which handles
                        // the call-log permission check and paging flags.
                        searchItemOld.setOnActionExpandListener(new SearchExpandListener(2, callHistoryFragment));
                        searchView4.setOnQueryTextListener(new BridgeAdapter(callHistoryFragment));
                        // Returning here and breaking in the other branches are equivalent, as
                        // nothing follows the switch.
                        return;

                    }
                }
        }
    }
}
