package app.conversations;

import model.PhoneAccountItem;

/**
 * Called with the tapped conversation when a row is clicked.
 */
public interface ConversationClickListener {
    void onConversationClick(PhoneAccountItem conversation);
}
