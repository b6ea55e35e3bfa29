/*
 * Combines two arguments in one of five ways, picked by kind, against the object held in target.
 * Kind 0 opens the message action menu for a conversation screen. Kinds 1 and 2 find the next
 * delimiter in a character sequence from a start index and report where it starts and how long it
 * is. Kind 3 places the contacts alphabet bubble beside the touched letter. Every other kind asks
 * for confirmation before deleting a call-log entry. Each branch casts target and both arguments
 * to fixed types, so a kind must be paired with a matching target.
 */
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
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import binding.ContactsBinding;
import app.calllog.history.CallHistoryFragment;
import app.calllog.history.ClearCallLogListener;
import app.contacts2.ContactsFragment;
import app.tasks.GenericDialogClickListener;
import kotlin.Pair;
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

public final class ActionLambda implements Combiner {
    /**
     * Chooses the branch of combine; 0 to 3 have their own cases and any other value takes the
     * call-log branch.
     */
    public final int kind;
    /**
     * The object the chosen branch works on: an activity, a delimiter list, a char array or a
     * fragment, depending on kind.
     */
    public final Object target;

    public ActionLambda(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The meaning and type of both arguments and of the result depend on kind. The UI branches
     * return Unit, and the delimiter branches return a Pair of start index and match length, or
     * null when nothing matches.
     */
    public final Object combine(Object first, Object second) {
        switch (this.kind) {
            case 0:
                // Here first is the long-pressed view, which is not used beyond the null check,
                // and second is the message the menu acts on.
                ConversationDetailActivity conversationDetailActivity = (ConversationDetailActivity) this.target;
                View view = (View) first;
                SmsMessage2 sms = (SmsMessage2) second;
                String tag = ConversationDetailActivity.TAG;
                Intrinsics.checkNotNullParameter(view, "<unused var>");
                Intrinsics.checkNotNullParameter(sms, "sms");
                // The resend entry is only offered when the message can be sent again
                ActionItem resendItem = SmsMessage2.canResend(sms) ? new ActionItem(R.drawable.ic_send, R.color.call_badge_outgoing, Strings.getString("action_resend", R.string.action_resend), new MessageAction(conversationDetailActivity, sms, 2)) : null;
                ActionItem[] items = new ActionItem[]{resendItem, new ActionItem(R.drawable.ic_copy_24, R.color.avatar_teal, Strings.getString("action_copy_text", R.string.action_copy_text), new MessageAction(conversationDetailActivity, conversationDetailActivity, sms)), new ActionItem(R.drawable.ic_copy_24, R.color.call_badge_incoming, Strings.getString("action_copy_number", R.string.action_copy_number), new DeferredAction(conversationDetailActivity, 0, conversationDetailActivity)), new ActionItem(R.drawable.ic_share_24, R.color.call_badge_rejected, Strings.getString("action_share", R.string.action_share), new MessageAction(conversationDetailActivity, sms, 0)), new ActionItem(R.drawable.ic_delete_24, R.color.swipe_action_destructive, Strings.getString("delete", R.string.delete), new MessageAction(conversationDetailActivity, sms, 1))};
                // listOfNotNull drops the null resend slot, so the menu has five rows when the
                // message can be resent and four otherwise.
                ArrayList actions = new ArrayList(CollectionsKt.listOfNotNull(items));
                ActionMenuSheet menuSheet = new ActionMenuSheet(conversationDetailActivity, actions);
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(conversationDetailActivity);
                dialogBuilder.setTitle(null);
                // The click listener gets the same filtered list the adapter shows, so the
                // position of a tapped row matches its ActionItem.
                dialogBuilder.setAdapter(menuSheet, new GenericDialogClickListener(4, actions));
                dialogBuilder.show();
                return Unit.INSTANCE;
            case 1: {
                // Here target is the list of delimiter strings, first is the text and second is
                // the index to search from. A hit comes back as Pair(start, delimiter length), for
                // example Pair(3, 2) for ", " found at index 3.
                List delimiters = (List) this.target;
                CharSequence charSequence = (CharSequence) first;
                int startIndex = (Integer) second;
                Intrinsics.checkNotNullParameter(charSequence, "$this$DelimitedRangesSequence");
                Collection collection = delimiters;
                // Finds the first delimiter occurring at or after startIndex
                Pair match;
                search:
                {
                    // A single delimiter takes a direct indexOf search. The checks below cannot
                    // fail, since the size is already known to be one, and they just pull out that
                    // one element.
                    if (collection.size() == 1) {
                        Iterable iterable = collection;
                        Object single;
                        if (iterable instanceof List) {
                            List list = (List) iterable;
                            int size = list.size();
                            if (size == 0) {
                                throw new NoSuchElementException("List is empty.");
                            }
                            if (size != 1) {
                                throw new IllegalArgumentException("List has more than one element.");
                            }
                            single = list.get(0);
                        } else {
                            Iterator iterator = iterable.iterator();
                            if (!iterator.hasNext()) {
                                throw new NoSuchElementException("Collection is empty.");
                            }
                            single = iterator.next();
                            if (iterator.hasNext()) {
                                throw new IllegalArgumentException("Collection has more than one element.");
                            }
                        }
                        String delimiter = (String) single;
                        // Case-sensitive search that returns -1 when the delimiter does not occur
                        // at or after startIndex, which gives a null match.
                        int index = StringsKt.indexOf(charSequence, delimiter, startIndex, false);
                        if (index >= 0) {
                            match = new Pair(Integer.valueOf(index), delimiter);
                        } else {
                            match = null;
                        }
                    } else {
                        Object emptyRange = IntRange.Companion.getEMPTY();
                        int i = 0;
                        // A negative start index is treated as 0, so scanning begins at the first
                        // character.
                        if (startIndex >= 0) {
                            i = startIndex;
                        }
                        int length = charSequence.length();
                        // The range includes length itself, so an empty delimiter can still match
                        // at the very end. If startIndex is past the end, the range is empty and
                        // the result is null.
                        IntProgression progression = new IntRange(i, length);
                        int step = progression.getStep();
                        int last = progression.getLast();
                        // The String and non-String branches do the same scan. They differ only in
                        // which regionMatches overload compares the text.
                        if (charSequence instanceof String) {
                            if (step > 0 && i <= last || step < 0 && last <= i) {
                                // Walks the positions from left to right and stops at the first
                                // one where any delimiter matches. For "a,b;c" with delimiters
                                // [";", ","] from 0, index 1 matches "," first, giving Pair(1,
                                // ",").
                                while (true) {
                                    Iterator iterator = collection.iterator();
                                    Object found;
                                    String candidate;
                                    // Tries the delimiters in list order at position i, so when
                                    // two match at the same index, the one listed first wins.
                                    // regionMatches is false whenever the delimiter would run past
                                    // the end of the text.
                                    do {
                                        if (!iterator.hasNext()) {
                                            found = null;
                                            break;
                                        }
                                        found = iterator.next();
                                        candidate = (String) found;
                                    } while (!StringsKt.regionMatches(candidate, 0, (String) charSequence, i, candidate.length(), false));
                                    String foundDelimiter = (String) found;
                                    if (foundDelimiter != null) {
                                        match = new Pair(Integer.valueOf(i), foundDelimiter);
                                        break search;
                                    }
                                    if (i == last) {
                                        break;
                                    }
                                    i += step;
                                }
                                match = null;
                            } else {
                                match = null;
                            }
                        } else if (step > 0 && i <= last || step < 0 && last <= i) {
                            while (true) {
                                Iterator iterator = collection.iterator();
                                Object found;
                                String candidate;
                                do {
                                    if (!iterator.hasNext()) {
                                        found = null;
                                        break;
                                    }
                                    found = iterator.next();
                                    candidate = (String) found;
                                } while (!StringsKt.regionMatches(candidate, 0, charSequence, i, candidate.length(), false));
                                String foundDelimiter = (String) found;
                                if (foundDelimiter != null) {
                                    match = new Pair(Integer.valueOf(i), foundDelimiter);
                                    break search;
                                }
                                if (i == last) {
                                    break;
                                }
                                i += step;
                            }
                            match = null;
                        } else {
                            match = null;
                        }
                    }
                }
                // The matched delimiter is replaced by its length, so callers learn how many
                // characters to skip after the start index.
                Pair result = null;
                if (match != null) {
                    result = new Pair(match.getFirst(), Integer.valueOf(((String) match.getSecond()).length()));
                }
                return result;
            }
            case 2:
                // Here target is a set of single delimiter characters. A hit always has length 1;
                // for "ab;c" with [',', ';'] from 0 the result is Pair(2, 1).
                char[] delimiterChars = (char[]) this.target;
                CharSequence charSequence2 = (CharSequence) first;
                int intValue2 = (Integer) second;
                Intrinsics.checkNotNullParameter(charSequence2, "$this$DelimitedRangesSequence");
                // Case-sensitive search that returns -1 when none of the characters occur at or
                // after the index.
                int charIndex = StringsKt.indexOfAny(charSequence2, delimiterChars, intValue2, false);
                if (charIndex >= 0) {
                    return new Pair(Integer.valueOf(charIndex), 1);
                }
                return null;
            case 3:
                // Here first is the touch offset along the alphabet index and second is the letter
                // label to show in the bubble.
                ContactsFragment contactsFragment = (ContactsFragment) this.target;
                float floatValue = (Float) first;
                String label = (String) second;
                Intrinsics.checkNotNullParameter(label, "label");
                ContactsBinding contactsBinding = contactsFragment.binding;
                // A null binding means the fragment's views are gone, so the call does nothing and
                // still returns Unit.
                if (contactsBinding != null) {
                    TextView indexBubble = (TextView) contactsBinding.indexBubble;
                    Intrinsics.checkNotNullExpressionValue(indexBubble, "indexBubble");
                    View alphabetIndex = (AlphabetIndexView) contactsBinding.alphabetIndex;
                    Intrinsics.checkNotNullExpressionValue(alphabetIndex, "alphabetIndex");
                    // With top 100, bottom 600 and a bubble 40 tall, the limits are 100 to 560. A
                    // touch at 10 gives 90, which is raised to 100, and a touch at 300 gives 380.
                    float top = alphabetIndex.getTop();
                    float lowest = alphabetIndex.getBottom() - indexBubble.getHeight();
                    // If the bubble is taller than the index bar, lowest falls below top. Taking
                    // the larger value keeps the clamp range valid, because coerceIn throws when
                    // its minimum exceeds its maximum.
                    float upper = lowest < top ? top : lowest;
                    indexBubble.setText(label);
                    // Center the bubble on the touch point, kept within the index bar
                    indexBubble.setTranslationY(RangesKt.coerceIn(floatValue + top - indexBubble.getHeight() / 2.0F, top, upper));
                    // 0 is View.VISIBLE.
                    indexBubble.setVisibility(0);
                }
                return Unit.INSTANCE;
            default:
                // Here first is the long passed on to the delete listener, and second must be a
                // non-null Integer.
                CallHistoryFragment callHistoryFragment = (CallHistoryFragment) this.target;
                long longValue = (Long) first;
                ((Integer) second).getClass();
                Context context = callHistoryFragment.getContext();
                // A fragment with no context is not attached to an activity, so no dialog is
                // shown.
                if (context != null) {
                    MaterialAlertDialogBuilder callDialogBuilder = new MaterialAlertDialogBuilder(context);
                    callDialogBuilder.setTitle(Strings.getString("delete_call_title", R.string.delete_call_title));
                    callDialogBuilder.setMessage(Strings.getString("delete_call_message", R.string.delete_call_message));
                    // A null listener makes Cancel just dismiss the dialog.
                    callDialogBuilder.setNegativeButton(Strings.getString("action_cancel", R.string.action_cancel), null);
                    // Deletion happens only when the user confirms, through ClearCallLogListener
                    // built with this fragment and the long value.
                    callDialogBuilder.setPositiveButton(Strings.getString("action_delete", R.string.action_delete), new ClearCallLogListener(callHistoryFragment, longValue));
                    callDialogBuilder.show();
                }
                return Unit.INSTANCE;
        }
    }
}
