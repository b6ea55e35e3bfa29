package app.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import net.quanotor.messages.R;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import net.quanotor.messages.ui.common.AlphabetIndexView;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import binding.ContactsBinding;
import app.calllog.history.CallHistoryFragment;
import app.calllog.history.ClearCallLogListener;
import app.contacts2.ContactsFragment;
import app.tasks.GenericDialogClickListener;
import kotlin.Unit;
import app.data.SmsMessage2;
import app.calls.Strings;
import app.menu.ActionItem;
import app.menu.ActionMenuSheet;
import functions.Combiner;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * One Function2 shared by several unrelated callbacks; kind picks the behaviour and fixes what
 * target, first and second must be, so a wrong pairing fails with a ClassCastException.
 */
public final class ActionLambda implements Combiner {
    public final int kind;
    public final Object target;

    public ActionLambda(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 0 builds the message action sheet, kinds 1 and 2 find the next delimiter for a
     * delimited-ranges split, kind 3 moves the contacts index bubble, and any other kind asks
     * before deleting a call.
     */
    public final Object combine(Object first, Object second) {
        switch (this.kind) {
            case 0:
                ConversationDetailActivity conversationDetailActivity = (ConversationDetailActivity) this.target;
                View view = (View) first;
                SmsMessage2 sms = (SmsMessage2) second;
                String tag = ConversationDetailActivity.TAG;
                Intrinsics.checkNotNullParameter(view, "<unused var>");
                Intrinsics.checkNotNullParameter(sms, "sms");
                // The resend entry is only offered when the message can be sent again
                ActionItem resendItem = SmsMessage2.canResend(sms) ? new ActionItem(R.drawable.ic_send, R.color.call_badge_outgoing, Strings.getString("action_resend", R.string.action_resend), new MessageAction(conversationDetailActivity, sms, 2)) : null;
                // Order here is the order in the sheet; the resend slot may be null when the
                // message cannot be resent.
                ActionItem[] items = new ActionItem[]{resendItem, new ActionItem(R.drawable.ic_copy_24, R.color.avatar_teal, Strings.getString("action_copy_text", R.string.action_copy_text), new MessageAction(conversationDetailActivity, conversationDetailActivity, sms)), new ActionItem(R.drawable.ic_copy_24, R.color.call_badge_incoming, Strings.getString("action_copy_number", R.string.action_copy_number), new DeferredAction(conversationDetailActivity, 0, conversationDetailActivity)), new ActionItem(R.drawable.ic_share_24, R.color.call_badge_rejected, Strings.getString("action_share", R.string.action_share), new MessageAction(conversationDetailActivity, sms, 0)), new ActionItem(R.drawable.ic_delete_24, R.color.swipe_action_destructive, Strings.getString("delete", R.string.delete), new MessageAction(conversationDetailActivity, sms, 1))};
                // The click listener gets this same list, so a tap position must match the entry
                // shown at that position.
                ArrayList actions = new ArrayList(CollectionsKt.listOfNotNull(items));
                ActionMenuSheet menuSheet = new ActionMenuSheet(conversationDetailActivity, actions);
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(conversationDetailActivity);
                dialogBuilder.setTitle(null);
                dialogBuilder.setAdapter(menuSheet, new GenericDialogClickListener(4, actions));
                dialogBuilder.show();
                return Unit.INSTANCE;
            case 3:
                ContactsFragment contactsFragment = (ContactsFragment) this.target;
                float floatValue = (Float) first;
                String label = (String) second;
                Intrinsics.checkNotNullParameter(label, "label");
                ContactsBinding contactsBinding = contactsFragment.binding;
                if (contactsBinding != null) {
                    TextView indexBubble = (TextView) contactsBinding.indexBubble;
                    Intrinsics.checkNotNullExpressionValue(indexBubble, "indexBubble");
                    View alphabetIndex = (AlphabetIndexView) contactsBinding.alphabetIndex;
                    Intrinsics.checkNotNullExpressionValue(alphabetIndex, "alphabetIndex");
                    // Bubble limits in parent coordinates: between the top of the index bar and
                    // its bottom minus the bubble height.
                    float top = alphabetIndex.getTop();
                    float lowest = alphabetIndex.getBottom() - indexBubble.getHeight();
                    // When the bubble is taller than the bar, lowest falls below top; using top
                    // stops the clamp range from inverting.
                    float upper = lowest < top ? top : lowest;
                    indexBubble.setText(label);
                    // Center the bubble on the touch point, kept within the index bar
                    indexBubble.setTranslationY(RangesKt.coerceIn(floatValue + top - indexBubble.getHeight() / 2.0F, top, upper));
                    indexBubble.setVisibility(0);
                }
                return Unit.INSTANCE;
            default:
                CallHistoryFragment callHistoryFragment = (CallHistoryFragment) this.target;
                long longValue = (Long) first;
                ((Integer) second).getClass();
                Context context = callHistoryFragment.getContext();
                // The fragment may be detached, so no context means no dialog.
                if (context != null) {
                    MaterialAlertDialogBuilder callDialogBuilder = new MaterialAlertDialogBuilder(context);
                    callDialogBuilder.setTitle(Strings.getString("delete_call_title", R.string.delete_call_title));
                    callDialogBuilder.setMessage(Strings.getString("delete_call_message", R.string.delete_call_message));
                    callDialogBuilder.setNegativeButton(Strings.getString("action_cancel", R.string.action_cancel), null);
                    // Only the confirm button carries the call id to delete; cancel just
                    // dismisses.
                    callDialogBuilder.setPositiveButton(Strings.getString("action_delete", R.string.action_delete), new ClearCallLogListener(callHistoryFragment, longValue));
                    callDialogBuilder.show();
                }
                return Unit.INSTANCE;
        }
    }
}
