/*
 * Routes clicks from many screens through one View.OnClickListener: each instance holds a kind
 * code, a target object and an argument, and onClick switches on the kind to run one handler.
 * Handlers pass the argument to an adapter's callback, copy text to the clipboard, open a choice
 * or confirm dialog, build a SIM bottom sheet, type a dialer key with tone and haptics, run a
 * snackbar action, or start the call screen. Each handler casts target and arg to the types its
 * kind expects, so a mismatched kind fails with ClassCastException at click time. The SIM sheet
 * handler also writes its dialog, views and slot back into the ConnectFragment.
 */
package app.tasks;

import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import app.conversations.PhoneAccountItem;

import app.dialog.DialogBuilder;

import app.binding.SheetViews;

import app.callfilter.ActionClickListener;
import app.callfilter.CallFilterPickAdapter;
import app.callfilter.CallFilterRuleAdapter;
import app.callfilter.CallFilterSheetClickListener;
import app.callfilter.PickItem;

import app.calllog.CallLogRow;

import app.calllog.history.CallHistoryAdapter;
import app.calllog.history.CallLogItem;

import app.calls.Clipboard;
import app.calls.ConfigStore;
import app.calls.SimCallHelper;
import app.calls.Strings;

import app.chat.MessageAdapter;

import app.connect2.ConnectSim;

import app.connect.ui.ConnectFragment;
import app.connect.ui.DialogDismissListener;
import app.connect.ui.SimSettingsClickListener;

import app.conversations.ConversationAdapter;
import app.conversations.ConversationsFragment;

import app.dialer.DialerFragment;

import androidx.appcompat.app.AppCompatDialog;
import androidx.viewbinding.ViewBindings;

import net.quanotor.messages.entity.CallFilterRule;

import app.rensatix.RensaTixAdapter;

import app.data.Call2;
import app.data.SmsMessage2;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import com.google.android.material.materialswitch.MaterialSwitch;

import net.quanotor.messages.MainActivity;
import net.quanotor.messages.R;
import net.quanotor.messages.call.CallActivity;
import net.quanotor.messages.contacts.ContactDetailActivity;
import net.quanotor.messages.dialer.DialerActivity;
import net.quanotor.messages.settings.MessageSettingsActivity;

import java.util.ArrayList;
import java.util.List;
import app.util.AppUtils;

/**
 * One instance is built per bound view; the three final fields are fixed at construction, so the
 * same instance always repeats the same action.
 */
public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 is handled inline, 1 to 16 go to named methods, and any
     * other value opens the call screen.
     */
    public final int kind;
    /**
     * The object the handler acts on, such as an adapter, fragment, activity, dialog or snackbar;
     * its runtime type must fit the kind.
     */
    public final Object target;
    /**
     * The payload for the action, such as a row item, text to copy, a dialer key or a call id;
     * some branches cast it without a null check.
     */
    public final Object arg;

    /**
     * Note the parameter order is target, kind, arg, while the fields are declared kind first.
     */
    public ClickHandler(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onClick(View view) {
        // Every case returns right after its work, so exactly one handler runs per click.
        switch (this.kind) {
            case 0:
                // Kind 0 shows a single-choice dialog for the default calling SIM; arg is the list
                // of active subscriptions.
                MessageSettingsActivity messageSettingsActivity = (MessageSettingsActivity) this.target;
                List<SubscriptionInfo> list = (List) this.arg;
                int stateFlags = MessageSettingsActivity.STATE_FLAGS;
                // The list starts with the fixed "ask every time" row, so SIM rows sit one place
                // after their index in the subscription list.
                ArrayList labels = new ArrayList<>(List.of(new String[]{Strings.getString("sim_picker_ask_every_time", R.string.sim_picker_ask_every_time)}));
                for (SubscriptionInfo info : list) {
                    labels.add(SimCallHelper.simLabel(info));
                }
                // The dialog API takes an array, so the labels are copied out in the same order.
                String[] strArr = (String[]) labels.toArray(new String[0]);
                ConfigStore.getInstance();
                int matchIndex = -1;
                // A stored value of -1 means no SIM was chosen, which selects the "ask every time"
                // row.
                int preferredSubId = ConfigStore.getInt("preferred_call_sim_sub_id", -1);
                int checkedItem;
                if (preferredSubId != -1) {
                    int index = 0;
                    // Linear search for the stored subscription id; matchIndex stays -1 when the
                    // SIM is no longer present.
                    for (SubscriptionInfo info : list) {
                        if (info.getSubscriptionId() == preferredSubId) {
                            matchIndex = index;
                            break;
                        }
                        index++;
                    }
                    // first entry is the "ask every time" option
                    checkedItem = matchIndex + 1;
                    // Keeps the preselected row within the array even if the arithmetic goes below
                    // zero.
                    if (checkedItem < 0) {
                        checkedItem = 0;
                    }
                } else {
                    checkedItem = 0;
                }
                DialogBuilder builder = new DialogBuilder(messageSettingsActivity);
                String title = Strings.getString("sim_for_calls_title", R.string.sim_for_calls_title);
                builder.setTitle(title);
                // The DialogClickHandler gets the same subscription list, so the chosen row number
                // can be mapped back to a subscription.
                builder.setSingleChoiceItems((CharSequence[]) strArr, checkedItem, new DialogClickHandler(list, 0, messageSettingsActivity));
                // A null listener means Cancel only closes the dialog and changes nothing.
                builder.setNegativeButton(Strings.getString("action_cancel", R.string.action_cancel), null);
                builder.show();
                return;
            case 1:
                this.clickFilterRule(view);
                return;
            case 2:
                this.clickPickItem(view);
                return;
            case 3:
                this.clickChatItem(view);
                return;
            case 4:
                this.clickConversationItem(view);
                return;
            case 5:
                this.copySmsProblem(view);
                return;
            case 6:
                this.copyConnectCode(view);
                return;
            case 7:
                this.openSimSheet(view);
                return;
            case 8:
                this.confirmMaxLogout(view);
                return;
            case 9:
                this.confirmWaLogout(view);
                return;
            case 10:
                this.copyContactEmail(view);
                return;
            case 11:
                this.pressDialerActivityKey(view);
                return;
            case 12:
                this.pressDialerFragmentKey(view);
                return;
            case 13:
                this.clickNoticeAction(view);
                return;
            case 14:
                this.clickCallLogItem(view);
                return;
            case 15:
                this.clickHistoryCall(view);
                return;
            case 16:
                this.clickHistoryMessage(view);
                return;
            default:
                // Any kind outside 0 to 16 lands here, so a wrong code opens the call screen
                // instead of failing.
                this.openCall(view);
                return;
        }
    }

    /**
     * Hands the rule bound to this row to the adapter's listener; no change is made here.
     */
    public final void clickFilterRule(View view) {
        ((CallFilterRuleAdapter) this.target).listener.invoke((CallFilterRule) this.arg);
    }

    /**
     * Passes the picked item to the pick adapter's listener.
     */
    public final void clickPickItem(View view) {
        ((CallFilterPickAdapter) this.target).listener.invoke((PickItem) this.arg);
    }

    /**
     * Passes the call entry bound to the chat row to the message adapter's listener.
     */
    public final void clickChatItem(View view) {
        ((MessageAdapter) this.target).listener.invoke((Call2) this.arg);
    }

    /**
     * Passes the phone account item to the conversation adapter's click callback.
     */
    public final void clickConversationItem(View view) {
        ((ConversationAdapter) this.target).listener.onConversationClick((PhoneAccountItem) this.arg);
    }

    /**
     * Copies a text given by the conversations screen to the clipboard with a "copied" notice.
     */
    public final void copySmsProblem(View view) {
        Fragment fragment = (ConversationsFragment) this.target;
        String str = (String) this.arg;
        // requireContext throws if the fragment is no longer attached, so a late click after
        // detach ends in IllegalStateException.
        Clipboard.INSTANCE.copyText(fragment.requireContext(), str, Strings.getString("sms_problem_copied", R.string.sms_problem_copied));
    }

    /**
     * Copies the connect code; a null code is copied as an empty string rather than failing.
     */
    public final void copyConnectCode(View view) {
        Fragment fragment = (ConnectFragment) this.target;
        String str = (String) this.arg;
        Clipboard.INSTANCE.copyText(fragment.requireContext(), str == null ? "" : str, Strings.getString("connect_code_copied", R.string.connect_code_copied));
    }

    /**
     * Opens the settings sheet for one connected SIM; arg only supplies the slot, and the current
     * SIM data is read again from the fragment.
     */
    public final void openSimSheet(View view) {
        ConnectFragment fragment = (ConnectFragment) this.target;
        int slot = ((ConnectSim) this.arg).slot;
        // If the fragment no longer has a SIM in that slot, the click does nothing.
        ConnectSim sim = fragment.findSimBySlot(slot);
        if (sim == null) {
            return;
        }
        // Only one sheet may be open at a time, so any earlier one is dismissed first.
        AppCompatDialog currentDialog = fragment.sheetDialog;
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        Context context = fragment.requireContext();
        BottomSheetDialog sheetDialog = new BottomSheetDialog(context);
        // Inflated without a parent because the bottom sheet's content view becomes its parent.
        View inflate = fragment.getLayoutInflater().inflate(R.layout.sheet_connect_sim, null, false);
        // missingId always holds the id being looked up next, so on the first null child the
        // exception below names exactly that view.
        int missingId = R.id.callsSwitch;
        MaterialSwitch materialSwitch = (MaterialSwitch) ViewBindings.findChildViewById(inflate, R.id.callsSwitch);
        // Each required child is checked in turn; any null falls straight through to the
        // NullPointerException at the end, and the sheet is never shown.
        if (materialSwitch != null) {
            missingId = R.id.inboundSwitch;
            MaterialSwitch materialSwitch2 = (MaterialSwitch) ViewBindings.findChildViewById(inflate, R.id.inboundSwitch);
            if (materialSwitch2 != null) {
                missingId = R.id.limitValue;
                TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.limitValue);
                if (textView != null) {
                    missingId = R.id.noteValue;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.noteValue);
                    if (textView2 != null) {
                        missingId = R.id.otpSwitch;
                        MaterialSwitch materialSwitch3 = (MaterialSwitch) ViewBindings.findChildViewById(inflate, R.id.otpSwitch);
                        if (materialSwitch3 != null) {
                            missingId = R.id.pauseValue;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(inflate, R.id.pauseValue);
                            if (textView3 != null) {
                                missingId = R.id.roamingSwitch;
                                MaterialSwitch materialSwitch4 = (MaterialSwitch) ViewBindings.findChildViewById(inflate, R.id.roamingSwitch);
                                if (materialSwitch4 != null) {
                                    missingId = R.id.rowCalls;
                                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.rowCalls);
                                    if (linearLayout != null) {
                                        missingId = R.id.rowInbound;
                                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.rowInbound);
                                        if (linearLayout2 != null) {
                                            missingId = R.id.rowLimit;
                                            LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.rowLimit);
                                            if (linearLayout3 != null) {
                                                missingId = R.id.rowNote;
                                                LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.rowNote);
                                                if (linearLayout4 != null) {
                                                    missingId = R.id.rowOtp;
                                                    LinearLayout linearLayout5 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.rowOtp);
                                                    if (linearLayout5 != null) {
                                                        missingId = R.id.rowPause;
                                                        LinearLayout linearLayout6 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.rowPause);
                                                        if (linearLayout6 != null) {
                                                            missingId = R.id.rowRoaming;
                                                            LinearLayout linearLayout7 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.rowRoaming);
                                                            if (linearLayout7 != null) {
                                                                missingId = R.id.rowService;
                                                                LinearLayout linearLayout8 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.rowService);
                                                                if (linearLayout8 != null) {
                                                                    missingId = R.id.rowUnlink;
                                                                    LinearLayout linearLayout9 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.rowUnlink);
                                                                    if (linearLayout9 != null) {
                                                                        missingId = R.id.serviceSwitch;
                                                                        MaterialSwitch materialSwitch5 = (MaterialSwitch) ViewBindings.findChildViewById(inflate, R.id.serviceSwitch);
                                                                        if (materialSwitch5 != null) {
                                                                            missingId = R.id.sheetSubtitle;
                                                                            TextView textView4 = (TextView) ViewBindings.findChildViewById(inflate, R.id.sheetSubtitle);
                                                                            if (textView4 != null) {
                                                                                missingId = R.id.sheetTitle;
                                                                                TextView textView5 = (TextView) ViewBindings.findChildViewById(inflate, R.id.sheetTitle);
                                                                                if (textView5 != null) {
                                                                                    // The layout root must be a NestedScrollView, or
                                                                                    // this cast throws.
                                                                                    NestedScrollView root = (NestedScrollView) inflate;
                                                                                    // SheetViews keeps only the switches and text views
                                                                                    // that the binding code updates; the click rows are
                                                                                    // wired here and not stored.
                                                                                    SheetViews sheetViews = new SheetViews(0);
                                                                                    sheetViews.callsSwitch = materialSwitch;
                                                                                    sheetViews.inboundSwitch = materialSwitch2;
                                                                                    sheetViews.limitValue = textView;
                                                                                    sheetViews.noteValue = textView2;
                                                                                    sheetViews.otpSwitch = materialSwitch3;
                                                                                    sheetViews.pauseValue = textView3;
                                                                                    sheetViews.roamingSwitch = materialSwitch4;
                                                                                    sheetViews.rowOtp = linearLayout5;
                                                                                    sheetViews.rowService = linearLayout8;
                                                                                    sheetViews.serviceSwitch = materialSwitch5;
                                                                                    sheetViews.sheetSubtitle = textView4;
                                                                                    sheetViews.sheetTitle = textView5;
                                                                                    // The content is set before binding so the views
                                                                                    // belong to the dialog when their values are filled
                                                                                    // in.
                                                                                    sheetDialog.setContentView(root);
                                                                                    // Fills the switches and values from the SIM data
                                                                                    // looked up above, not from the possibly stale arg.
                                                                                    ConnectFragment.bindSimCard(sheetViews, sim);
                                                                                    // Each settings row gets the same listener class
                                                                                    // with its own action code 0 to 7 and the slot, so
                                                                                    // the slot is fixed for as long as this sheet is
                                                                                    // open.
                                                                                    linearLayout4.setOnClickListener(new SimSettingsClickListener(fragment, slot, 0));
                                                                                    linearLayout3.setOnClickListener(new SimSettingsClickListener(fragment, slot, 1));
                                                                                    linearLayout6.setOnClickListener(new SimSettingsClickListener(fragment, slot, 2));
                                                                                    linearLayout2.setOnClickListener(new SimSettingsClickListener(fragment, slot, 3));
                                                                                    linearLayout5.setOnClickListener(new SimSettingsClickListener(fragment, slot, 4));
                                                                                    linearLayout8.setOnClickListener(new SimSettingsClickListener(fragment, slot, 5));
                                                                                    linearLayout.setOnClickListener(new SimSettingsClickListener(fragment, slot, 6));
                                                                                    linearLayout7.setOnClickListener(new SimSettingsClickListener(fragment, slot, 7));
                                                                                    // The unlink row also gets the sheet itself, so its
                                                                                    // listener can act on this dialog.
                                                                                    linearLayout9.setOnClickListener(new CallFilterSheetClickListener(fragment, slot, sheetDialog));
                                                                                    // The dismiss listener gets the fragment and this
                                                                                    // dialog, so closing the sheet can be matched to the
                                                                                    // stored sheetDialog.
                                                                                    sheetDialog.setOnDismissListener(new DialogDismissListener(fragment, sheetDialog, 0));
                                                                                    // Stored before show so the next openSimSheet call,
                                                                                    // and other fragment code, can find and dismiss this
                                                                                    // sheet.
                                                                                    fragment.sheetDialog = sheetDialog;
                                                                                    fragment.sheetViews = sheetViews;
                                                                                    fragment.selectedSimSlot = slot;
                                                                                    // show comes last, after every listener and field is
                                                                                    // in place.
                                                                                    sheetDialog.show();
                                                                                    return;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required child view is missing; getResourceName turns the id into a
        // readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }

    /**
     * Closes the bottom sheet that holds the row, then asks for confirmation before the logout
     * runs.
     */
    public final void confirmMaxLogout(View view) {
        AppCompatDialog dialog = (BottomSheetDialog) this.target;
        CallLogRow row = (CallLogRow) this.arg;
        // The sheet is dismissed before the dialog is built, so the two never show at once.
        dialog.dismiss();
        // row.fragment is cast to ConnectFragment; its context is used because the closed sheet
        // should no longer be the dialog's owner.
        Context context = ((ConnectFragment) row.fragment).requireContext();
        DialogBuilder builder = new DialogBuilder(context);
        String title = Strings.getString("connect_max_logout_title", R.string.connect_max_logout_title);
        builder.setTitle(title);
        builder.setMessage(Strings.getString("connect_max_logout_text", R.string.connect_max_logout_text));
        // The logout itself is left to the positive button listener with code 6 and the row.
        builder.setPositiveButton(Strings.getString("connect_max_logout_action", R.string.connect_max_logout_action), new GenericDialogClickListener(6, row));
        // Cancel has no listener, so declining only closes the dialog.
        builder.setNegativeButton(Strings.getString("cancel", R.string.cancel), null);
        builder.show();
    }

    /**
     * Same flow as confirmMaxLogout, with its own texts and listener code 7.
     */
    public final void confirmWaLogout(View view) {
        AppCompatDialog dialog = (BottomSheetDialog) this.target;
        CallLogRow row = (CallLogRow) this.arg;
        dialog.dismiss();
        Context context = ((ConnectFragment) row.fragment).requireContext();
        DialogBuilder builder = new DialogBuilder(context);
        String title = Strings.getString("connect_wa_logout_title", R.string.connect_wa_logout_title);
        builder.setTitle(title);
        builder.setMessage(Strings.getString("connect_wa_logout_text", R.string.connect_wa_logout_text));
        builder.setPositiveButton(Strings.getString("connect_wa_logout_action", R.string.connect_wa_logout_action), new GenericDialogClickListener(7, row));
        builder.setNegativeButton(Strings.getString("cancel", R.string.cancel), null);
        builder.show();
    }

    /**
     * Copies a contact's email address using the activity as the context.
     */
    public final void copyContactEmail(View view) {
        ContactDetailActivity contactDetailActivity = (ContactDetailActivity) this.target;
        String str = (String) this.arg;
        int stateFlags = ContactDetailActivity.STATE_FLAGS;
        // The notice text is passed only up to SDK 32; on newer versions null is passed as the
        // message.
        Clipboard.INSTANCE.copyText(contactDetailActivity, str, Build.VERSION.SDK_INT <= 32 ? Strings.getString("email_copied", R.string.email_copied) : null);
    }

    /**
     * Handles one dialer key: haptic feedback, an optional DTMF tone, then the key text typed into
     * the number field.
     */
    public final void pressDialerActivityKey(View view) {
        DialerActivity dialerActivity = (DialerActivity) this.target;
        String str = (String) this.arg;
        int noFlags = DialerActivity.NO_FLAGS;
        // Feedback runs before anything else, even when no tone generator exists.
        dialerActivity.vibrateKeyPress();
        // A null tone generator skips only the sound; the digit is still typed.
        ToneGenerator toneGenerator = dialerActivity.toneGenerator;
        if (toneGenerator != null) {
            // 65535 is the "no match" value; a key string outside 0 to 9, * and # leaves it
            // unchanged and no tone is played.
            char keyIndex = 65535;
            // Switching on hashCode first and then checking equals handles hash collisions; for a
            // one-char string the hash is its char code, so "#" is 35 and "0" is 48.
            switch (str.hashCode()) {
                case 35:
                    if (str.equals("#")) {
                        keyIndex = 0;
                        break;
                    }
                    break;
                case 42:
                    if (str.equals("*")) {
                        keyIndex = 1;
                        break;
                    }
                    break;
                case 48:
                    if (str.equals("0")) {
                        keyIndex = 2;
                        break;
                    }
                    break;
                case 49:
                    if (str.equals("1")) {
                        keyIndex = 3;
                        break;
                    }
                    break;
                case 50:
                    if (str.equals("2")) {
                        keyIndex = 4;
                        break;
                    }
                    break;
                case 51:
                    if (str.equals("3")) {
                        keyIndex = 5;
                        break;
                    }
                    break;
                case 52:
                    if (str.equals("4")) {
                        keyIndex = 6;
                        break;
                    }
                    break;
                case 53:
                    if (str.equals("5")) {
                        keyIndex = 7;
                        break;
                    }
                    break;
                case 54:
                    if (str.equals("6")) {
                        keyIndex = '\b';
                        break;
                    }
                    break;
                case 55:
                    if (str.equals("7")) {
                        keyIndex = '\t';
                        break;
                    }
                    break;
                case 56:
                    if (str.equals("8")) {
                        keyIndex = '\n';
                        break;
                    }
                    break;
                case 57:
                    if (str.equals("9")) {
                        keyIndex = 11;
                        break;
                    }
                    break;
            }
            // keyIndex values map to ToneGenerator DTMF tone types: digits 0 to 9 use tones 0 to
            // 9, * uses tone 10 and # uses tone 11, each played for 150 ms.
            switch (keyIndex) {
                case 0:
                    toneGenerator.startTone(11, 150);
                    break;
                case 1:
                    toneGenerator.startTone(10, 150);
                    break;
                case 2:
                    toneGenerator.startTone(0, 150);
                    break;
                case 3:
                    toneGenerator.startTone(1, 150);
                    break;
                case 4:
                    toneGenerator.startTone(2, 150);
                    break;
                case 5:
                    toneGenerator.startTone(3, 150);
                    break;
                case 6:
                    toneGenerator.startTone(4, 150);
                    break;
                case 7:
                    toneGenerator.startTone(5, 150);
                    break;
                case '\b':
                    toneGenerator.startTone(6, 150);
                    break;
                case '\t':
                    toneGenerator.startTone(7, 150);
                    break;
                case '\n':
                    toneGenerator.startTone(8, 150);
                    break;
                case 11:
                    toneGenerator.startTone(9, 150);
                    break;
            }
        }
        // The field is a late-initialised property; reading it before setup raises
        // UninitializedPropertyAccessException instead of a plain NullPointerException.
        EditText editText = dialerActivity.phoneNumberEditText;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
            throw null;
        }
        // Writing through the Editable keeps the field's cursor and text watchers in step with the
        // change.
        Editable text = editText.getText();
        if (text != null) {
            // The pair is the start and end of the current selection, read at click time.
            Pair range = dialerActivity.getSelectionRange();
            // Replacing the selected range inserts the key at the cursor; with text "12" and a
            // collapsed selection at 1, pressing 5 gives "152", and a selection over "2" gives
            // "15".
            text.replace(((Number) range.getFirst()).intValue(), ((Number) range.getSecond()).intValue(), str);
        }
    }

    /**
     * Fragment version of the dialer key handler, with the same tone mapping and insertion steps
     * as the activity version.
     */
    public final void pressDialerFragmentKey(View view) {
        DialerFragment dialerFragment = (DialerFragment) this.target;
        String str = (String) this.arg;
        // Haptics first, before the tone and the text change.
        dialerFragment.performKeyHaptic();
        ToneGenerator toneGenerator = dialerFragment.toneGenerator;
        if (toneGenerator != null) {
            // Stays 65535 for any key without a tone, so the second switch plays nothing.
            char keyIndex = 65535;
            switch (str.hashCode()) {
                case 35:
                    if (str.equals("#")) {
                        keyIndex = 0;
                        break;
                    }
                    break;
                case 42:
                    if (str.equals("*")) {
                        keyIndex = 1;
                        break;
                    }
                    break;
                case 48:
                    if (str.equals("0")) {
                        keyIndex = 2;
                        break;
                    }
                    break;
                case 49:
                    if (str.equals("1")) {
                        keyIndex = 3;
                        break;
                    }
                    break;
                case 50:
                    if (str.equals("2")) {
                        keyIndex = 4;
                        break;
                    }
                    break;
                case 51:
                    if (str.equals("3")) {
                        keyIndex = 5;
                        break;
                    }
                    break;
                case 52:
                    if (str.equals("4")) {
                        keyIndex = 6;
                        break;
                    }
                    break;
                case 53:
                    if (str.equals("5")) {
                        keyIndex = 7;
                        break;
                    }
                    break;
                case 54:
                    if (str.equals("6")) {
                        keyIndex = '\b';
                        break;
                    }
                    break;
                case 55:
                    if (str.equals("7")) {
                        keyIndex = '\t';
                        break;
                    }
                    break;
                case 56:
                    if (str.equals("8")) {
                        keyIndex = '\n';
                        break;
                    }
                    break;
                case 57:
                    if (str.equals("9")) {
                        keyIndex = 11;
                        break;
                    }
                    break;
            }
            switch (keyIndex) {
                case 0:
                    toneGenerator.startTone(11, 150);
                    break;
                case 1:
                    toneGenerator.startTone(10, 150);
                    break;
                case 2:
                    toneGenerator.startTone(0, 150);
                    break;
                case 3:
                    toneGenerator.startTone(1, 150);
                    break;
                case 4:
                    toneGenerator.startTone(2, 150);
                    break;
                case 5:
                    toneGenerator.startTone(3, 150);
                    break;
                case 6:
                    toneGenerator.startTone(4, 150);
                    break;
                case 7:
                    toneGenerator.startTone(5, 150);
                    break;
                case '\b':
                    toneGenerator.startTone(6, 150);
                    break;
                case '\t':
                    toneGenerator.startTone(7, 150);
                    break;
                case '\n':
                    toneGenerator.startTone(8, 150);
                    break;
                case 11:
                    toneGenerator.startTone(9, 150);
                    break;
            }
        }
        // This field must be set before a key is pressed, or the check below throws.
        EditText editText = dialerFragment.phoneNumberField;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
            throw null;
        }
        Editable text = editText.getText();
        if (text != null) {
            // The selection is read from the fragment at click time, so typed keys follow where
            // the user has moved the cursor.
            Pair range = dialerFragment.getSelectionRange();
            text.replace(((Number) range.getFirst()).intValue(), ((Number) range.getSecond()).intValue(), str);
        }
    }

    /**
     * Runs the snackbar's action with the clicked view, then hides the snackbar.
     */
    public final void clickNoticeAction(View view) {
        Snackbar bar = (Snackbar) this.target;
        ((ActionClickListener) this.arg).onClick(view);
        // Dismissed after the action, so the action runs while the snackbar is still showing.
        bar.dismiss();
    }

    /**
     * Calls the adapter's repository callback with the number of the clicked call log entry.
     */
    public final void clickCallLogItem(View view) {
        ((CallHistoryAdapter) this.target).repository.invoke(((CallLogItem) this.arg).number);
    }

    /**
     * Sends the number of the clicked call to the adapter's call callback.
     */
    public final void clickHistoryCall(View view) {
        ((RensaTixAdapter) this.target).getOnCallClick().invoke(((Call2) this.arg).number);
    }

    /**
     * Sends the address of the clicked message to the adapter's message callback.
     */
    public final void clickHistoryMessage(View view) {
        ((RensaTixAdapter) this.target).getOnMessageClick().invoke(((SmsMessage2) this.arg).address);
    }

    /**
     * Starts the call screen for the call whose id is held in arg.
     */
    public final void openCall(View view) {
        Context context = (MainActivity) this.target;
        String callId = (String) this.arg;
        int[] itemIds = MainActivity.ITEM_IDS;
        // Explicit intent, so the call screen is started directly by class.
        Intent intent = new Intent(context, CallActivity.class);
        // The call screen reads the id back under the "call_id" key.
        intent.putExtra("call_id", callId);
        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(268566528);
        context.startActivity(intent);
    }
}
