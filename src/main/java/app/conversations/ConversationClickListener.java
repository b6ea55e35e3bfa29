/*
 * Callback that a host implements to act on a chosen conversation.
 */
package app.conversations;

public interface ConversationClickListener {
    void onConversationClick(PhoneAccountItem conversation);
}
