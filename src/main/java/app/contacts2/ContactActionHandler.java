/*
 * Turns list and index events from the contacts screen into actions. The integer kind chosen at
 * construction selects which action the single convert method performs. Kinds 0 to 3 take a
 * Contact and open its detail screen, place a call, open a conversation or ask to confirm
 * deletion. Any other kind takes an Integer section index and scrolls the list. Each instance
 * holds its ContactsFragment and reads its context, binding and section table only when an event
 * arrives, so the fragment must still be attached then. Every branch returns Unit.INSTANCE.
 */
package app.contacts2;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import binding.ContactsBinding;

import app.calls.SimCallHelper;
import app.calls.Strings;

import net.quanotor.messages.R;
import net.quanotor.messages.contacts.ContactDetailActivity;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import functions.Converter;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import app.tasks.DialogClickHandler;

public final class ContactActionHandler implements Converter {

    /**
     * Fixed at construction. ContactsFragment builds kinds 0 to 3 for its adapter and kind 4 for
     * the alphabet index, and any value above 3 falls through to the scroll branch.
     */
    public final int kind;
    public final ContactsFragment fragment;

    public ContactActionHandler(ContactsFragment contactsFragment, int kind) {
        this.kind = kind;
        this.fragment = contactsFragment;
    }

    /**
     * The argument is cast per branch, so an object of the wrong type for the kind throws
     * ClassCastException instead of being ignored.
     */
    @Override
    public final Object convert(Object obj) {
        LinearLayoutManager linearLayoutManager;
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        ContactsFragment contactsFragment = this.fragment;
        switch (kind) {
            case 0:
                Contact contact = (Contact) obj;
                Intrinsics.checkNotNullParameter(contact, "it");
                Context context = contactsFragment.requireContext();
                // Only the numeric id travels in the intent, under the key "contact_id"; the
                // detail screen gets no other contact data.
                long contactId = contact.id;
                Intent intent = new Intent(context, ContactDetailActivity.class).putExtra("contact_id", contactId);
                Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                contactsFragment.startActivity(intent);
                return unit;
            case 1:
                Contact contact2 = (Contact) obj;
                Intrinsics.checkNotNullParameter(contact2, "contact");
                String primaryPhone = contact2.primaryPhone();
                // A contact without a primary phone is ignored, with no message shown.
                if (primaryPhone != null) {
                    SimCallHelper.placeCallOrPick(contactsFragment.requireContext(), primaryPhone, null);
                }
                return unit;
            case 2:
                Contact contact3 = (Contact) obj;
                Intrinsics.checkNotNullParameter(contact3, "contact");
                String primaryPhone2 = contact3.primaryPhone();
                if (primaryPhone2 != null) {
                    String name = contact3.name;
                    Intent conversationIntent = new Intent(contactsFragment.requireContext(), ConversationDetailActivity.class);
                    // normalizeNumber drops formatting characters such as spaces and dashes, so
                    // "+7 912-000" is sent as "+7912000".
                    conversationIntent.putExtra("phone_number", PhoneNumberUtils.normalizeNumber(primaryPhone2));
                    conversationIntent.putExtra("contact_name", name);
                    contactsFragment.startActivity(conversationIntent);
                }
                return unit;
            case 3:
                Object[] formatArgs = new Object[1];
                Contact contact4 = (Contact) obj;
                Intrinsics.checkNotNullParameter(contact4, "it");
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(contactsFragment.requireContext());
                String title = Strings.getString("contacts_delete_title", R.string.contacts_delete_title);
                dialogBuilder.setTitle(title);
                // The contact's name fills the single placeholder in the delete message.
                formatArgs[0] = contact4.name;
                dialogBuilder.setMessage(Strings.getFormatted("contacts_delete_message", R.string.contacts_delete_message, formatArgs));
                dialogBuilder.setNegativeButton(Strings.getString("action_cancel", R.string.action_cancel), null);
                // Only the confirm button gets a handler, which receives the contact together with
                // kind 9. Cancel has a null listener, so it just dismisses the dialog.
                dialogBuilder.setPositiveButton(Strings.getString("action_delete", R.string.action_delete), new DialogClickHandler(contactsFragment, 9, contact4));
                dialogBuilder.show();
                return unit;
            default:
                int section = (Integer) obj;
                int[] positions = contactsFragment.sectionPositions;
                Intrinsics.checkNotNullParameter(positions, "<this>");
                // Sections outside the table are ignored instead of throwing. With
                // sectionPositions {0, 5, 12}, section 1 scrolls to row 5, while section 3 or -1
                // gives null and nothing moves.
                Integer position = (section < 0 || section >= positions.length) ? null : Integer.valueOf(positions[section]);
                if (position != null) {
                    int targetPosition = position.intValue();
                    ContactsBinding contactsBinding = contactsFragment.binding;
                    // Throws if the fragment's view has been destroyed, because onDestroyView
                    // clears the binding.
                    Intrinsics.checkNotNull(contactsBinding);
                    RecyclerView.LayoutManager layoutManager = ((RecyclerView) contactsBinding.contactsRecyclerView).getLayoutManager();
                    // Only a LinearLayoutManager offers scrolling with an offset; with any other
                    // manager the list stays where it is.
                    if (layoutManager instanceof LinearLayoutManager) {
                        linearLayoutManager = (LinearLayoutManager) layoutManager;
                    } else {
                        linearLayoutManager = null;
                    }
                    if (linearLayoutManager != null) {
                        // The target position and an offset of 0 put the first row of the section
                        // at the very top of the list.
                        // Clearing the saved position stops a pending restored state from
                        // overriding the jump on the next layout.
                        // Asks for a layout so the new position takes effect.
                        linearLayoutManager.scrollToPositionWithOffset(targetPosition, 0);
                    }
                }
                return unit;
        }
    }
}
