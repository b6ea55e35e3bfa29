/*
 * A single click listener that switches on actionType and casts the three Object fields to the
 * types that branch needs. Branch 0 and the default branch open the caller-ID screen, one for a
 * conversation row and one for a call-log row. Branches 1 and 2 close a bottom sheet and ask the
 * user to confirm unlinking a linked messenger account; they differ only in strings, manager and
 * handler code. Branch 3 opens the chat screen for a contact's phone, and branch 4 removes a phone
 * row from the contact editor. If actionType does not match the argument types, the casts fail
 * with ClassCastException.
 */
package app.conversations;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.databinding.ContactEditorBinding;
import callfilter.CallerIdLookup;
import app.calllog.CallLogRow;
import app.calls.Strings;
import app.connect.ui.ConnectFragment;
import app.contacts2.PhoneEntry;
import app.tasks.DialogClickHandler;
import app.calllog.history.CallLogItem;
import app.calllog.history.CallViewHolder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import app.connect.sync.MaxConnectManager;
import app.connect2.ConnectMessenger;
import net.quanotor.messages.R;
import net.quanotor.messages.contacts.ContactDetailActivity;
import net.quanotor.messages.contacts.ContactEditorActivity;
import net.quanotor.messages.number_card.RensaTixActivity;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import app.connect.sync2.WaConnectManager;

public final class ConversationActionClickListener implements View.OnClickListener {
    /**
     * 0 is the conversation info button, 1 and 2 are unlink prompts, 3 opens a chat and 4 removes
     * a phone row. Any other value takes the call-log caller-ID path.
     */
    public final int actionType;
    public final Object target;
    public final Object extra;
    /**
     * This field is a dialog only in branches 1 and 2. Elsewhere it holds a name Ref, a contact
     * name String or a phone input field.
     */
    public final Object dialog;

    /**
     * actionType is the last constructor argument, although it is the first field.
     */
    public ConversationActionClickListener(Object target, Object extra, Object dialog, int actionType) {
        this.actionType = actionType;
        this.target = target;
        this.extra = extra;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View it) {
        switch (actionType) {
            case 0: {
                final ConversationViewHolder holder = (ConversationViewHolder) target;
                final PhoneAccountItem conversation = (PhoneAccountItem) extra;
                // A Ref, so the name is read at click time and reflects whatever binding last
                // stored, such as a CNAP name that replaced the number.
                final Ref.ObjectRef displayName = (Ref.ObjectRef) dialog;

                int i = RensaTixActivity.NO_VALUE;
                Context context = holder.itemView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                // The name passed here equals the number when the row has no contact or CNAP name.
                CallerIdLookup.openRensaTix(context, conversation.number, (String) displayName.element);

                return;
            }
            case 1: {
                CallLogRow callLogRow = (CallLogRow) target;
                String number = (String) extra;
                AppCompatDialog dialog = (BottomSheetDialog) this.dialog;

                // If no linked account matches the number, nothing happens and the bottom sheet
                // stays open.
                ConnectMessenger messageAccount = callLogRow.findAccount(number);
                if (messageAccount != null) {
                    // The sheet is closed before the device id is checked, so it closes even when
                    // no confirmation follows.
                    dialog.dismiss();

                    Long idDevice = messageAccount.idDevice;
                    // An account without a device id gets no confirmation dialog.
                    if (idDevice != null) {
                        Object[] args = new Object[2];
                        long idDeviceLong = idDevice;

                        // Uses the host fragment's context because the sheet has just been
                        // dismissed. requireContext throws IllegalStateException if the fragment
                        // is not attached.
                        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(((ConnectFragment) callLogRow.host).requireContext());

                        dialogBuilder.setTitle(Strings.getString("connect_max_unlink_title", R.string.connect_max_unlink_title));
                        MaxConnectManager manager = MaxConnectManager.INSTANCE;
                        // The message arguments are the account label and the device id as decimal
                        // text; for example, 42 becomes "42".
                        args[0] = manager.accountLabel(messageAccount);
                        args[1] = String.valueOf(idDeviceLong);
                        dialogBuilder.setMessage(Strings.getFormatted("connect_max_unlink_text", R.string.connect_max_unlink_text, args));

                        String string = Strings.getString("connect_sim_unlink_action", R.string.connect_sim_unlink_action);
                        // Handler code 7 pairs this confirmation with the account. The otherwise
                        // identical branch 2 uses 8.
                        DialogClickHandler dialogClickHandler = new DialogClickHandler(callLogRow, 7, messageAccount);
                        dialogBuilder.setPositiveButton(string, dialogClickHandler);

                        // A null listener means Cancel only closes the dialog.
                        dialogBuilder.setNegativeButton(Strings.getString("cancel", R.string.cancel), null);

                        dialogBuilder.show();
                    }
                }

                break;
            }
            case 2: {
                // Same flow as branch 1, but with the WA title and text, WaConnectManager for the
                // label, and handler code 8.
                CallLogRow callLogRow = (CallLogRow) target;
                String number = (String) extra;
                AppCompatDialog dialog = (BottomSheetDialog) this.dialog;

                ConnectMessenger messageAccount = callLogRow.findAccount(number);
                if (messageAccount != null) {
                    dialog.dismiss();

                    Long idDevice = messageAccount.idDevice;
                    if (idDevice != null) {
                        Object[] args = new Object[2];
                        long idDeviceLong = idDevice;

                        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(((ConnectFragment) callLogRow.host).requireContext());

                        dialogBuilder.setTitle(Strings.getString("connect_wa_unlink_title", R.string.connect_wa_unlink_title));
                        WaConnectManager manager = WaConnectManager.INSTANCE;
                        args[0] = manager.accountLabel(messageAccount);
                        args[1] = String.valueOf(idDeviceLong);
                        dialogBuilder.setMessage(Strings.getFormatted("connect_wa_unlink_text", R.string.connect_wa_unlink_text, args));

                        String string = Strings.getString("connect_sim_unlink_action", R.string.connect_sim_unlink_action);
                        DialogClickHandler dialogClickHandler = new DialogClickHandler(callLogRow, 8, messageAccount);
                        dialogBuilder.setPositiveButton(string, dialogClickHandler);

                        dialogBuilder.setNegativeButton(Strings.getString("cancel", R.string.cancel), null);

                        dialogBuilder.show();
                    }
                }

                break;
            }
            case 3: {
                // Here target is the contact screen itself and serves as the Context that starts
                // the chat.
                Context context = (ContactDetailActivity) target;
                PhoneEntry phone = (PhoneEntry) extra;
                String contactName = (String) dialog;

                int i = ContactDetailActivity.NO_VALUE;
                Intent intent = new Intent(context, ConversationDetailActivity.class);
                // normalizeNumber drops separators such as spaces and dashes; for example, "+1
                // 555-0100" becomes "+15550100".
                intent.putExtra("phone_number", PhoneNumberUtils.normalizeNumber(phone.number));
                intent.putExtra("contact_name", contactName);

                context.startActivity(intent);

                break;
            }
            case 4: {
                ContactEditorActivity contactEditorActivity = (ContactEditorActivity) target;
                LinearLayout rowView = (LinearLayout) extra;
                TextInputEditText phoneField = (TextInputEditText) dialog;

                ContactEditorBinding contactsBinding = contactEditorActivity.binding;
                // binding is a late-initialized property. Reading it before the editor sets it
                // throws UninitializedPropertyAccessException.
                if (contactsBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                ((LinearLayout) contactsBinding.phonesContainer).removeView(rowView);
                // The view and its input entry are removed together, so the input list keeps
                // matching the visible rows.
                contactEditorActivity.getPhoneInputs().remove(phoneField);

                // Runs after the removal, so it sees the shortened phone list.
                contactEditorActivity.ensurePhoneField();
                break;
            }
            default: {
                // Every actionType outside 0 to 4 lands here, and target must then be a call-log
                // CallViewHolder.
                RecyclerView.ViewHolder callViewHolder = (CallViewHolder) target;
                CallLogItem item = (CallLogItem) extra;
                String contactName = (String) dialog;

                int i = RensaTixActivity.NO_VALUE;
                Context context = callViewHolder.itemView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                // Same as branch 0, but for a call-log item, with the name as a plain String
                // instead of a Ref.
                CallerIdLookup.openRensaTix(context, item.number, contactName);

                break;
            }
        }
    }
}
