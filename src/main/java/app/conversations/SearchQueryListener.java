/*
 * Connects the conversations search field and conversation list to ConversationsFragment. Each
 * text change stores the query, with null turned into an empty string, and calls applyFilter right
 * away. Submit returns false so SearchView performs its default action. A conversation click opens
 * ConversationDetailActivity with the item's number and name as extras.
 */
package app.conversations;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.SearchView;

import net.quanotor.messages.sms_chat.ConversationDetailActivity;

public final class SearchQueryListener implements ConversationClickListener, SearchView.OnQueryTextListener {
    public final ConversationsFragment fragment;

    @Override
    public void onConversationClick(PhoneAccountItem conversation) {
        Context context = this.fragment.requireContext();
        Intent intent = new Intent(context, ConversationDetailActivity.class);
        intent.putExtra("phone_number", conversation.number);
        intent.putExtra("contact_name", conversation.name);
        this.fragment.startActivity(intent);
    }

    public SearchQueryListener(ConversationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        ConversationsFragment conversationsFragment = this.fragment;
        if (query == null) {
            query = "";
        }
        conversationsFragment.query = query;
        this.fragment.applyFilter();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
