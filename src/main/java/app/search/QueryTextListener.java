package app.search;

import androidx.appcompat.widget.SearchView;

import app.contacts2.ContactsFragment;

/**
 * Search-box listener of a list screen (written from its caller, SearchMenuProvider): kind 2
 * filters the contacts tab by the typed text.
 */
public final class QueryTextListener implements SearchView.OnQueryTextListener {
    public final int kind;
    public final Object target;

    public QueryTextListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        ContactsFragment fragment = (ContactsFragment) this.target;
        fragment.query = query == null ? "" : query;
        fragment.filterContacts();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
