/*
 * Long-press handler for a conversation row that builds a list of ActionItems and shows it.
 * SimUtils.isValidPhoneNumber decides both the contents and the presentation. When the check
 * passes, the menu has copy and delete, shown in a Material dialog titled with the row name. When
 * it fails, call and contact come first, and the list goes to the call-filter rule dialog. The
 * name is read from the Ref filled during binding, so it matches the row title.
 */
package app.conversations;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.callfilter.CallFilterUtilsKt;
import app.calls.Strings;
import app.chat.DeferredAction;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.tasks.GenericDialogClickListener;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import app.menu.ActionItem;
import app.menu.ActionMenuSheet;
import net.quanotor.messages.R;
import app.permission.SimUtils;

public final class ConversationLongClickListener implements View.OnLongClickListener {

    public final ConversationAdapter adapter;
    public final ConversationViewHolder holder;
    public final PhoneAccountItem conversation;
    public final Ref.ObjectRef displayName;

    public ConversationLongClickListener(ConversationAdapter adapter, ConversationViewHolder holder, PhoneAccountItem conversation, Ref.ObjectRef displayName) {
        this.adapter = adapter;
        this.holder = holder;
        this.conversation = conversation;
        this.displayName = displayName;
    }

    @Override
    public boolean onLongClick(View it) {
        final Context context = ConversationLongClickListener.this.holder.itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");

        // Read at press time from the shared Ref, so it includes a CNAP name set during binding.
        final String name = (String) displayName.element;
        final PhoneAccountItem conv = conversation;
        final String address = conv.number;

        boolean isPhone = SimUtils.isValidPhoneNumber(address);
        ArrayList<ActionItem> items = new ArrayList<>();

        // When the check fails, the order is call, contact, copy, delete. When it passes, the menu
        // has only copy and delete.
        if (!isPhone) {
            String string = Strings.getString("action_call", R.string.action_call);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");

            var command = new ConversationActionTask(context, conv, 0);
            items.add(new ActionItem(R.drawable.ic_call, R.color.call_badge_incoming, string, command));

            String string2 = Strings.getString("contact", R.string.contact);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");

            var command2 = new ConversationActionTask(context, conv, 1);
            items.add(new ActionItem(R.drawable.ic_person, R.color.avatar_pink, string2, command2));
        }

        String string = Strings.getString("action_copy_number", R.string.action_copy_number);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");

        var command = new ConversationActionTask(context, conv, 2);
        items.add(new ActionItem(R.drawable.ic_copy_24, R.color.avatar_teal, string, command));

        String string3 = Strings.getString("delete", R.string.delete);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");

        // Delete goes through DeferredAction, code 1, with the adapter, rather than through
        // ConversationActionTask.
        var command3 = new DeferredAction(adapter, 1, conv);
        items.add(new ActionItem(R.drawable.ic_delete_24, R.color.swipe_action_destructive, string3, command3));

        if (isPhone) {
            ActionMenuSheet sheet = new ActionMenuSheet(context, items);
            MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(context);

            materialAlertDialogBuilder.setTitle(name);

            // The click listener gets the same items list the sheet displays, so a tapped position
            // maps to the matching entry.
            materialAlertDialogBuilder.setAdapter(sheet, new GenericDialogClickListener(4, items));

            materialAlertDialogBuilder.show();
        } else {
            // A subtitle is passed only when the name differs from the address. When the row title
            // is the bare number it is null, so the number is not shown twice.
            final String displayTitle = !(Intrinsics.areEqual(name, address)) ? name : null;

            CallFilterUtilsKt.showRuleDialog(context, name, items, address, displayTitle, 3);
        }

        // Returning true consumes the long press, so Android does not also deliver a plain click.
        return true;
    }
}
