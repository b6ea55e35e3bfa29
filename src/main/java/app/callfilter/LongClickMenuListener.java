/*
 * Handles long presses for several list screens, with kind choosing how target and payload are
 * cast and what the press does. Kind 0 hands a call filter rule to its adapter's listener, kind 1
 * passes the view and a message to the chat adapter's handler, and kind 2 copies a phone number on
 * the contact detail screen. Kind 3 builds an action menu for a contact, and every other kind
 * builds one for a call log entry. The call log branch always hands its menu to
 * CallFilterUtilsKt.showRuleDialog, and the contact branch does so only when the contact has a
 * primary phone; a contact without one gets a plain dialog built here. Each branch returns true,
 * so the press is always reported as consumed.
 */
package app.callfilter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import net.quanotor.messages.entity.CallFilterRule;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.calllog.history.AdapterBindTask;
import app.calllog.history.CallActionTask;
import app.calllog.history.CallHistoryAdapter;
import app.calllog.history.CallLogItem;
import app.calllog.history.CallViewHolder;
import app.chat.MessageAdapter;
import app.chat.DeferredAction;
import app.chat.ActionLambda;
import app.contacts2.Contact;
import app.contacts2.ContactActionListener;
import app.contacts2.ContactViewHolder;
import app.contacts2.ContactsAdapter;
import app.contacts2.PhoneEntry;
import app.menu.ActionItem;
import app.menu.ActionMenuSheet;
import app.data.SmsMessage2;
import app.tasks.GenericDialogClickListener;
import app.calls.Clipboard;
import app.calls.Strings;
import net.quanotor.messages.R;
import net.quanotor.messages.contacts.ContactDetailActivity;

public final class LongClickMenuListener implements View.OnLongClickListener {
    public final int kind;
    /**
     * Cast by kind: rule, message, phone entry, contact, or call log item.
     */
    public final Object payload;
    /**
     * Cast by kind: rule adapter, message adapter, contact detail activity, contact view holder,
     * or call view holder.
     */
    public final Object target;

    public LongClickMenuListener(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final boolean onLongClick(View view) {
        int i = kind;
        Object obj = payload;
        Object obj2 = target;
        switch (i) {
            case 0: {
                CallFilterRuleAdapter ruleAdapter = (CallFilterRuleAdapter) obj2;
                ruleAdapter.listener.invoke((CallFilterRule) obj);
                return true;
            }
            case 1: {
                MessageAdapter chatAdapter = (MessageAdapter) obj2;
                SmsMessage2 message = (SmsMessage2) obj;
                ActionLambda listener = chatAdapter.contacts;
                Intrinsics.checkNotNull(view);
                listener.combine(view, message);
                return true;
            }
            case 2:
                Clipboard.copyPhoneNumber((ContactDetailActivity) obj2, ((PhoneEntry) obj).number);
                return true;
            case 3: {
                ContactViewHolder contactViewHolder = (ContactViewHolder) obj2;
                Contact contact = (Contact) obj;
                ContactsAdapter contactsAdapter = contactViewHolder.adapter;
                Context context = contactViewHolder.itemView.getContext();
                String number = contact.primaryPhone();
                ArrayList arrayList = new ArrayList();
                // Without a primary phone the call, SMS and copy entries are skipped, leaving only
                // delete.
                if (number != null) {
                    String string = Strings.getString("action_call", R.string.action_call);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    arrayList.add(new ActionItem(R.drawable.ic_phone_24, R.color.avatar_green, string, new ContactActionListener(contactsAdapter, contact, 0)));
                    String string2 = Strings.getString("sms", R.string.sms);
                    Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                    arrayList.add(new ActionItem(R.drawable.ic_message, R.color.call_badge_incoming, string2, new ContactActionListener(contactsAdapter, contact, 1)));
                    String string3 = Strings.getString("action_copy_number", R.string.action_copy_number);
                    Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                    // Copying uses DeferredAction kind 3, which takes the context and the number
                    // string directly.
                    arrayList.add(new ActionItem(R.drawable.ic_copy_24, R.color.avatar_teal, string3, new DeferredAction(context, 3, number)));
                }
                String string4 = Strings.getString("delete", R.string.delete);
                Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                // Delete is added in every case, so the menu is never empty.
                arrayList.add(new ActionItem(R.drawable.ic_delete_24, R.color.swipe_action_destructive, string4, new ContactActionListener(contactsAdapter, contact, 2)));
                // With a number, the dialog also receives that number and the contact name; the
                // last argument is 2 here and 1 in the call log branch.
                if (number != null) {
                    Intrinsics.checkNotNull(context);
                    final String s = contact.name;
                    CallFilterUtilsKt.showRuleDialog(context, s, arrayList, number, s, 2);
                    return true;
                }
                // No number: the same list is shown in a plain dialog titled with the contact
                // name.
                Intrinsics.checkNotNull(context);
                final String s2 = contact.name;
                final ActionMenuSheet adapter = new ActionMenuSheet(context, arrayList);
                final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context);
                dialogBuilder.setTitle(s2);
                dialogBuilder.setAdapter(adapter, new GenericDialogClickListener(4, arrayList));
                dialogBuilder.show();
                return true;
            }
            default: {
                CallViewHolder callViewHolder = (CallViewHolder) obj2;
                CallLogItem call = (CallLogItem) obj;
                Context context2 = callViewHolder.itemView.getContext();
                // Position of the holder within the adapter it is bound to, or -1
                int n = callViewHolder.getBindingAdapterPosition();
                final String string5 = Strings.getString("sms", R.string.sms);
                Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                // Menu order for a call: SMS, contact, share, copy number, delete.
                final ActionItem[] array = {new ActionItem(R.drawable.ic_message, R.color.call_badge_incoming, string5, new CallActionTask(callViewHolder, call, 0))};
                final ArrayList<ActionItem> list = CollectionsKt.arrayListOf(array);
                final String string6 = Strings.getString("contact", R.string.contact);
                Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                list.add(new ActionItem(R.drawable.ic_person, R.color.avatar_pink, string6, new CallActionTask(callViewHolder, call, 1)));
                final String string7 = Strings.getString("action_share", R.string.action_share);
                Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
                list.add(new ActionItem(R.drawable.ic_share_24, R.color.call_badge_rejected, string7, new CallActionTask(callViewHolder, call, 2)));
                final String string8 = Strings.getString("action_copy_number", R.string.action_copy_number);
                Intrinsics.checkNotNullExpressionValue(string8, "getString(...)");
                list.add(new ActionItem(R.drawable.ic_copy_24, R.color.avatar_teal, string8, new DeferredAction(context2, 4, call)));
                final String string9 = Strings.getString("delete", R.string.delete);
                Intrinsics.checkNotNullExpressionValue(string9, "getString(...)");
                final CallHistoryAdapter adapter3 = callViewHolder.adapter;
                // Delete receives the position read when the menu opens, not when delete is
                // tapped.
                list.add(new ActionItem(R.drawable.ic_delete_24, R.color.swipe_action_destructive, string9, new AdapterBindTask(adapter3, call, n)));
                Intrinsics.checkNotNull(context2);
                final String name = call.name;
                final String number2 = call.number;
                // The title falls back to the number when the name is empty; for example, name ""
                // and number "5550100" give the title "5550100".
                String string10;
                if (name.length() == 0) {
                    string10 = number2;
                }
                else {
                    string10 = name;
                }
                // A name equal to the number is passed as null, so the dialog gets a separate name
                // only when it differs from the number.
                CallFilterUtilsKt.showRuleDialog(context2, string10, list, number2, name.equals(number2) ? null : name, 1);
                return true;
            }
        }
    }
}
