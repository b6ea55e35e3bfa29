/*
 * Opens the chat screen for a tapped conversation, passing its number and name as intent extras.
 */
package listeners;

import android.content.Intent;

import app.conversations.ConversationClickListener;
import app.conversations.PhoneAccountItem;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import net.quanotor.messages.sms_spisok.SMSMainActivity;

/**
 * Row tap of a conversation list (written from its caller): kind 11 opens the chat of the tapped
 * conversation from SMSMainActivity, with its number and name.
 */
public final class ItemClickListener implements ConversationClickListener {
    public final int kind;
    public final Object target;

    public ItemClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onConversationClick(PhoneAccountItem conversation) {
        // target must be an SMSMainActivity; any other object throws ClassCastException on the
        // first tap.
        SMSMainActivity activity = (SMSMainActivity) this.target;
        Intent intent = new Intent(activity, ConversationDetailActivity.class);
        // These extra keys are the ones ConversationDetailActivity is started with, so they must
        // stay in step with that screen.
        intent.putExtra("phone_number", conversation.number);
        intent.putExtra("contact_name", conversation.name);
        activity.startActivity(intent);
    }
}
