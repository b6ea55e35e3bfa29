/*
 * Implements a one-argument function whose behaviour is selected by an integer kind and a captured
 * target object, so one class serves as many small callbacks. convert forwards to invoke. Each
 * case casts the target and the argument to the types it needs and does one job, such as toggling
 * a pick selection, placing a call, confirming a conversation delete, emitting a packet or
 * combining sets. It returns Unit, or a String for the two formatting cases. Kind and target must
 * be paired correctly, and unlisted kinds, such as 5 to 7 or 13, reach the default CallActivity
 * branch.
 */
package app.callfilter;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import app.call.ConnectionSession;
import app.calllog.history.CallHistoryFragment;
import app.calls.SimCallHelper;
import app.calls.Strings;
import app.conversations.ConversationsFragment;
import app.data.Call2;
import app.conversations.PhoneAccountItem;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.collections.CollectionsKt;
import functions.Converter;
import kotlin.jvm.internal.Intrinsics;
import frames.MaxFrame;
import app.tasks.DialogClickHandler;
import net.quanotor.messages.R;
import net.quanotor.messages.call.CallActivity;
import net.quanotor.messages.callfilter.CallFilterPickActivity;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import net.quanotor.messages.sms_spisok.SMSMainActivity;

public final class ActionFunction implements Converter {
    public final int kind;
    public final Object target;

    public ActionFunction(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Converter entry point; it delegates so that both interfaces share one switch.
     */
    @Override
    public final Object convert(Object obj) {
        return invoke(obj);
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                CallFilterPickActivity callFilterPickActivity = (CallFilterPickActivity) obj2;
                PickItem item = (PickItem) obj;
                Intrinsics.checkNotNullParameter(item, "item");
                // The selection lives on the activity, so changing it here changes what later
                // binds read as checked.
                LinkedHashSet selectedKeys = callFilterPickActivity.selectedKeys;
                String key = item.key;
                // Toggle the selection of the tapped item
                if (!selectedKeys.remove(key)) {
                    selectedKeys.add(key);
                }
                CallFilterPickAdapter adapter = callFilterPickActivity.adapter;
                // The adapter is a late-initialised property; a click that arrives before it is
                // set throws instead of going on with null.
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // Refreshes only the row for this item, found by equals in the current list, then
                // rebuilds the options menu so it can reflect the new selection.
                int indexOf = adapter.getCurrentList().indexOf(item);
                adapter.notifyItemChanged(indexOf);
                callFilterPickActivity.invalidateOptionsMenu();
                return Unit.INSTANCE;
            case 1:
                ConversationDetailActivity conversationDetailActivity = (ConversationDetailActivity) obj2;
                Call2 call = (Call2) obj;
                Intrinsics.checkNotNullParameter(call, "call");
                // Dials the call's number through the shared helper, passing null as its third
                // argument.
                SimCallHelper.placeCallOrPick(conversationDetailActivity, call.number, null);
                return Unit.INSTANCE;
            case 2:
                SMSMainActivity sMSMainActivity = (SMSMainActivity) obj2;
                PhoneAccountItem conversation = (PhoneAccountItem) obj;
                Intrinsics.checkNotNullParameter(conversation, "conversation");
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(sMSMainActivity);
                String title = Strings.getString("delete_conversation_title", R.string.delete_conversation_title);
                dialogBuilder.setTitle(title);
                dialogBuilder.setMessage(Strings.getString("delete_conversation_message", R.string.delete_conversation_message));
                dialogBuilder.setNegativeButton(Strings.getString("action_cancel", R.string.action_cancel), null);
                // Cancel only closes the dialog; the delete button alone acts, through a handler
                // given code 2 and the conversation.
                dialogBuilder.setPositiveButton(Strings.getString("action_delete", R.string.action_delete), new DialogClickHandler(sMSMainActivity, 2, conversation));
                dialogBuilder.show();
                return Unit.INSTANCE;
            case 3:
                ConversationsFragment conversationsFragment = (ConversationsFragment) obj2;
                PhoneAccountItem conversation_2 = (PhoneAccountItem) obj;
                Intrinsics.checkNotNullParameter(conversation_2, "conversation");
                Context contextM = conversationsFragment.getContext();
                // getContext is null while the fragment is detached; then no dialog is shown and
                // the call still returns Unit.
                if (contextM != null) {
                    MaterialAlertDialogBuilder dialogBuilder_2 = new MaterialAlertDialogBuilder(contextM);
                    dialogBuilder_2.setTitle(Strings.getString("delete_conversation_title", R.string.delete_conversation_title));
                    dialogBuilder_2.setMessage(Strings.getString("delete_conversation_message", R.string.delete_conversation_message));
                    dialogBuilder_2.setNegativeButton(Strings.getString("action_cancel", R.string.action_cancel), null);
                    // Same dialog as case 2, but built from the fragment's context and with
                    // handler code 4.
                    dialogBuilder_2.setPositiveButton(Strings.getString("action_delete", R.string.action_delete), new DialogClickHandler(conversationsFragment, 4, conversation_2));
                    dialogBuilder_2.show();
                }
                return Unit.INSTANCE;
            case 4:
                // Element formatter for printing a collection: an element that is the collection
                // itself prints as a fixed placeholder, so its toString does not recurse into
                // itself.
                return obj == ((AbstractCollection) obj2) ? "(this Collection)" : String.valueOf(obj);
            case 8:
                ConnectionSession session = (ConnectionSession) obj2;
                MaxFrame packet = (MaxFrame) obj;
                Intrinsics.checkNotNullParameter(packet, "packet");
                // tryEmit does not suspend, and its boolean result is ignored here.
                session.packets.tryEmit(packet);
                return Unit.INSTANCE;
            case 9:
                CallHistoryFragment callHistoryFragment = (CallHistoryFragment) obj2;
                String phoneNumber = (String) obj;
                Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
                SimCallHelper.placeCallOrPick(callHistoryFragment.requireContext(), phoneNumber, null);
                return Unit.INSTANCE;
            case 10:
                Bundle bundle = (Bundle) obj2;
                String bundleKey = (String) obj;
                // Formats one bundle entry as key=value: key "id" holding 5 gives "id=5", and a
                // missing key gives "id=null".
                return bundleKey + "=" + bundle.get(bundleKey);
            case 11:
                Set other = (Set) obj2;
                Set set = (Set) obj;
                Intrinsics.checkNotNullParameter(set, "set");
                // Keeps in the argument set only the elements also in the captured set, changing
                // the argument in place: {1,2,3} with captured {2,3,4} becomes {2,3}.
                set.retainAll(other);
                return Unit.INSTANCE;
            case 12:
                ArrayList arrayList = (ArrayList) obj2;
                Set set_2 = (Set) obj;
                Intrinsics.checkNotNullParameter(set_2, "it");
                // Adds every element of the captured list to the argument set; duplicates collapse
                // in the set.
                CollectionsKt.addAll(set_2, arrayList);
                return Unit.INSTANCE;
            default:
                CallActivity callActivity = (CallActivity) obj2;
                String it = (String) obj;
                // The string argument is ignored; the activity refreshes caller info for its own
                // current number and does nothing while that number is null.
                Intrinsics.checkNotNullParameter(it, "<unused var>");
                String str_4 = callActivity.callNumber;
                if (str_4 != null) {
                    callActivity.updateCallerInfo(str_4);
                }
                return Unit.INSTANCE;
        }
    }
}
