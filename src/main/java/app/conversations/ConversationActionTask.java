/*
 * A zero-argument callback used as a menu action on one conversation's number; it always returns
 * Unit. actionType 0 hands the number to SimCallHelper.placeCallOrPick, 1 opens the contact, and
 * any other value copies the number to the clipboard.
 */
package app.conversations;

import android.app.Activity;
import android.content.Context;

import app.calls.Clipboard;
import app.calls.ContactLauncher;
import app.calls.SimCallHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConversationActionTask implements Function0 {
    public final int actionType;
    public final Context context;
    public final PhoneAccountItem conversation;

    public ConversationActionTask(Context context, PhoneAccountItem conversation, int actionType) {
        this.actionType = actionType;
        this.context = context;
        this.conversation = conversation;
    }

    @Override
    public Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.actionType) {
            case 0: {
                SimCallHelper.placeCallOrPick(context, conversation.number, null);
                break;
            }
            case 1: {
                // Opening a contact needs an Activity. With any other Context, such as an
                // application context, this action does nothing.
                Activity activity = context instanceof Activity ? (Activity) context : null;
                if (activity != null) {
                    ContactLauncher.openContact(activity, conversation.number);
                }
                break;
            }
            default: {
                // Every actionType other than 0 and 1 falls through to copying, including values
                // above 2.
                Clipboard.INSTANCE.copyPhoneNumber(context, conversation.number);
                break;
            }
        }

        return unit;
    }
}
