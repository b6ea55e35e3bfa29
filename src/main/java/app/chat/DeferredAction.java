/*
 * Defers a small action until invoke, with kind choosing how target and payload are read. Kinds 0,
 * 3 and 4 copy a phone number to the clipboard, taking it from a conversation screen, a bare
 * number string or a call log entry. Kind 1 hands a phone account to the conversation adapter's
 * scope. Every other kind, including 2, passes the number from a call screen, together with a
 * display name, to that screen's ongoing-call listener. invoke always returns Unit.
 */
package app.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.conversations.PhoneAccountItem;
import app.calllog.history.CallLogItem;
import app.conversations.ConversationAdapter;
import app.permission.SimUtils;
import app.calls.Clipboard;
import kotlin.Unit;
import net.quanotor.messages.call.CallActivity;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import java.util.regex.Matcher;

public final class DeferredAction implements Function0 {
    public final int kind;
    public final Object payload;
    public final Object target;

    public DeferredAction(final Object target, final int kind, final Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The number is read from the payload, which is cast to the conversation screen
                // just like the target.
                Clipboard.INSTANCE.copyPhoneNumber((ConversationDetailActivity) this.target, ((ConversationDetailActivity) this.payload).phoneNumber);
                break;
            case 1: {
                ConversationAdapter this$0 = (ConversationAdapter) this.target;
                PhoneAccountItem sub = (PhoneAccountItem) this.payload;
                this$0.scope.convert(sub);
                break;
            }
            case 3: {
                final Context context = (Context) this.target;
                final String text = (String) this.payload;
                Intrinsics.checkNotNull(context);
                Clipboard.INSTANCE.copyPhoneNumber(context, text);
                break;
            }
            case 4: {
                final Context context = (Context) this.target;
                final CallLogItem call = (CallLogItem) this.payload;
                Intrinsics.checkNotNull(context);
                Clipboard.INSTANCE.copyPhoneNumber(context, call.number);
                break;
            }
            default: {
                final CallActivity activity = (CallActivity) this.target;
                final String number = (String) this.payload;
                TextView cnapTextView2 = activity.cnapTextView;
                // Stays null unless a caller-ID name or a distinct contact name is found.
                String displayName = null;
                if (cnapTextView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cnapTextView");
                    throw null;
                }
                // A hidden caller-ID view is treated as absent, so only a visible one can supply
                // the name.
                if (cnapTextView2.getVisibility() != View.VISIBLE) {
                    cnapTextView2 = null;
                }
                CharSequence cnapText;
                String cnapName;
                // Visible caller-ID text wins; otherwise the contact name shown on screen is
                // tried.
                if (cnapTextView2 == null || (cnapText = cnapTextView2.getText()) == null || (cnapName = cnapText.toString()) == null) {
                    final TextView contactNameTextView2 = activity.contactNameTextView;
                    if (contactNameTextView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("contactNameTextView");
                        throw null;
                    }
                    final CharSequence text = contactNameTextView2.getText();
                    if (text != null) {
                        final String contactName = text.toString();
                        // A contact name that is only the formatted number is not passed on
                        if (contactName != null && !contactName.equals(SimUtils.formatPhoneNumber(number))) {
                            displayName = contactName;
                        }
                    }
                }
                else {
                    displayName = cnapName;
                }
                // displayName may still be null here, while the number is always passed.
                activity.ongoingCallListener.handleNumberAction(number, displayName);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
