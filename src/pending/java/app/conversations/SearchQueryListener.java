package app.conversations;

import android.content.Context;
import android.content.Intent;

import app.model.PhoneAccountItem;

import l.v2_2;

import net.quanotor.messages.sms_chat.ConversationDetailActivity;

/**
 * Opens a conversation from a clicked item and forwards search text to the fragment's filter.
 */
public final class SearchQueryListener implements ConversationClickListener, v2_2 {
    public final ConversationsFragment fragment;

    @Override
    public void onConversationClick(PhoneAccountItem conversation) {
        Context context = this.fragment.U();
        Intent intent = new Intent(context, ConversationDetailActivity.class);
        intent.putExtra("phone_number", conversation.phoneNumber);
        intent.putExtra("contact_name", conversation.name);
        this.fragment.a0(intent);
    }

    public SearchQueryListener(ConversationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void j(String query) {
        ConversationsFragment conversationsFragment = this.fragment;
        // A null query is treated as empty, which clears the filter rather than leaving the old
        // query in place.
        if (query == null) {
            query = "";
        }
        conversationsFragment.query = query;
        this.fragment.applyFilter();
    }
}
