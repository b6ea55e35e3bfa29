/*
 * Handles clicks for several unrelated dialogs in one listener, picking the branch from the
 * integer type and casting the two Object slots to what that branch expects. The branches save the
 * preferred calling SIM, launch presenter or fragment coroutines, open a conversation for a typed
 * number, run a supplier and refresh the connect screen, or send a canned SMS reply and reject an
 * incoming call. The caller must pair each type with matching first and second objects; a mismatch
 * only surfaces as a ClassCastException when the button is pressed.
 */
package app.tasks;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telecom.Call;
import android.telecom.PhoneAccountHandle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import android.telephony.SmsManager;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import app.calllog.CallLogRow;
import app.calls.ConfigStore;
import app.calls.ContactLookup;
import app.calls.Strings;
import app.chat.ChatPresenter;
import app.chat.NextPageCoroutine;
import app.connect.ui.ConnectFragment;
import app.connect2.ConnectMessenger;
import app.contacts.CoroutineTask;
import app.contacts2.Contact;
import app.contacts2.ContactsFragment;
import app.conversations.ConversationsFragment;
import app.conversations.ConversationsPresenter;
import app.conversations.PhoneAccountItem;
import app.data.SmsMessage2;
import app.permission.SimUtils;

import functions.Supplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import java.util.List;

import net.quanotor.messages.R;
import net.quanotor.messages.call.IncomingCallActivity;
import net.quanotor.messages.settings.MessageSettingsActivity;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import net.quanotor.messages.sms_spisok.SMSMainActivity;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
   /**
    * Types 0 to 9 have their own cases; any other value falls through to the incoming-call reply
    * branch.
    */
   public final int type;
   /**
    * The meaning of first and second depends on type. For example, type 3 expects first to be an
    * EditText and second to be an SMSMainActivity.
    */
   public final Object first;
   public final Object second;

   /**
    * The argument order is first, type, second, as in new DialogClickHandler(phoneInput, 3,
    * mainActivity).
    */
   public DialogClickHandler(Object first, int type, Object second) {
      this.type = type;
      this.first = first;
      this.second = second;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int type = this.type;
      Object second = this.second;
      Object first = this.first;
      switch (type) {
         case 0:
            List subscriptions = (List)first;
            MessageSettingsActivity settingsActivity = (MessageSettingsActivity)second;
            int subId;
            // Item 0 means no preferred SIM and is stored as -1. Later items are offset by one, so
            // which = 2 picks subscriptions.get(1).
            if (which == 0) {
               subId = -1;
            } else {
               subId = ((SubscriptionInfo)subscriptions.get(which - 1)).getSubscriptionId();
            }

            ConfigStore.getInstance();
            SharedPreferences.Editor editor = ConfigStore.getInstance().prefs.edit();
            editor.putInt("preferred_call_sim_sub_id", subId);
            // commit() writes synchronously, so the value is stored before the summary is
            // refreshed from the same list and the dialog closes.
            editor.commit();
            settingsActivity.updatePreferredSimSummary(subscriptions);
            dialog.dismiss();
            return;
         case 1:
            ConversationDetailActivity chatActivity = (ConversationDetailActivity)first;
            SmsMessage2 message = (SmsMessage2)second;
            ChatPresenter chatPresenter = chatActivity.presenter;
            // An unset presenter throws UninitializedPropertyAccessException; the throw null after
            // it is never reached.
            if (chatPresenter == null) {
               Intrinsics.throwUninitializedPropertyAccessException("presenter");
               throw null;
            }

            long messageId = message.id;
            // The work runs asynchronously in the presenter's scope with the clicked message's id,
            // so onClick returns at once.
            BuildersKt.launch((CoroutineScope)chatPresenter.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new NextPageCoroutine(chatPresenter, messageId, null));
            return;
         case 2:
            SMSMainActivity mainActivity = (SMSMainActivity)first;
            PhoneAccountItem mainAccount = (PhoneAccountItem)second;
            ConversationsPresenter mainPresenter = mainActivity.presenter;
            // Cases 2 and 4 differ only in whether an activity or a fragment hosts the presenter.
            // Both pass the account's number with variant 4.
            if (mainPresenter != null) {
               String mainAddress = mainAccount.number;
               BuildersKt.launch(mainPresenter.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CoroutineTask(mainPresenter, mainAddress, null, 4));
               return;
            }

            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
         case 3:
            EditText phoneInput = (EditText)first;
            SMSMainActivity targetActivity = (SMSMainActivity)second;
            // The input is trimmed, then spaces and hyphens are removed, so " 12 34-56 " becomes
            // "123456".
            String phone = StringsKt.trim((CharSequence) phoneInput.getText().toString()).toString();
            if (phone.length() > 0) {
               String cleanedPhone = phone.replace(" ", "").replace("-", "");
               Intent intent = new Intent(targetActivity, ConversationDetailActivity.class);
               intent.putExtra("phone_number", cleanedPhone);
               // The presenter is only checked for initialization here; the contact name comes
               // from ContactLookup for the cleaned number.
               if (targetActivity.presenter != null) {
                  intent.putExtra("contact_name", ContactLookup.lookup(cleanedPhone).name);
                  targetActivity.startActivity(intent);
               } else {
                  Intrinsics.throwUninitializedPropertyAccessException("presenter");
                  throw null;
               }
            } else {
               // An empty entry opens nothing and shows a short toast (length 0 is
               // Toast.LENGTH_SHORT).
               Toast.makeText(targetActivity, Strings.getString("enter_phone", R.string.enter_phone), 0).show();
            }
            break;
         case 4:
            ConversationsFragment conversationsFragment = (ConversationsFragment)first;
            PhoneAccountItem fragmentAccount = (PhoneAccountItem)second;
            ConversationsPresenter fragmentPresenter = conversationsFragment.presenter;
            if (fragmentPresenter != null) {
               String fragmentAddress = fragmentAccount.number;
               BuildersKt.launch(fragmentPresenter.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CoroutineTask(fragmentPresenter, fragmentAddress, null, 4));
               return;
            }

            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
         case 5:
            // type 5 (never constructed) calls an unidentified obfuscated static
            // (com.bumptech.glide.d.u); it waits in the piece DialogClickHandler.2.java.
            throw new IllegalStateException("type 5");
         case 6:
            // The supplier runs before refreshUi, so the refreshed UI reflects whatever the action
            // changed.
            Supplier action = (Supplier)first;
            ConnectFragment connectFragment = (ConnectFragment)second;
            action.get();
            connectFragment.refreshUi();
            return;
         case 7:
            CallLogRow firstRow = (CallLogRow)first;
            ConnectMessenger firstMessenger = (ConnectMessenger)second;
            // Cases 7 and 8 differ only in the task variant (9 or 11). Using the fragment view's
            // lifecycle scope cancels the coroutine when that view is destroyed.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(((ConnectFragment)firstRow.fragment).getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CoroutineTask(firstRow, firstMessenger, null, 9));
            return;
         case 8:
            CallLogRow secondRow = (CallLogRow)first;
            ConnectMessenger secondMessenger = (ConnectMessenger)second;
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(((ConnectFragment)secondRow.fragment).getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CoroutineTask(secondRow, secondMessenger, null, 11));
            return;
         case 9:
            ContactsFragment contactsFragment = (ContactsFragment)first;
            Contact contact = (Contact)second;
            // Variant 17 runs in the contacts fragment's view lifecycle scope, with the contact
            // passed first.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(contactsFragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CoroutineTask(contact, contactsFragment, null, 17));
            return;
         default:
            // Here second holds the canned replies, and which indexes them directly in dialog item
            // order.
            IncomingCallActivity callActivity = (IncomingCallActivity)first;
            String[] replies = (String[])second;
            String reply = replies[which];
            Intrinsics.checkNotNullExpressionValue(reply, "get(...)");
            Call call = callActivity.call;
            Call.Details details;
            Uri handle;
            String number;
            // The number is the scheme-specific part of the call handle, so "tel:12345" yields
            // "12345". Any null along the chain leaves it null.
            if (call != null && (details = call.getDetails()) != null && (handle = details.getHandle()) != null) {
               number = handle.getSchemeSpecificPart();
            } else {
               number = null;
            }

            // Every path ends in rejectCall(): with a blank number, without permission, and after
            // a send attempt, even one that failed.
            if (number != null && !StringsKt.isBlank(number)) {
               // A non-zero result means SEND_SMS is not granted; the user gets a toast and the
               // call is still rejected.
               if (ContextCompat.checkSelfPermission(callActivity, "android.permission.SEND_SMS") != 0) {
                  Toast.makeText(callActivity, Strings.getString("message_sending_issue", R.string.message_sending_issue), 0).show();
                  callActivity.rejectCall();
               } else {
                  Call currentCall = callActivity.call;
                  Call.Details currentDetails;
                  PhoneAccountHandle accountHandle;
                  if (currentCall != null && (currentDetails = currentCall.getDetails()) != null) {
                     accountHandle = currentDetails.getAccountHandle();
                  } else {
                     accountHandle = null;
                  }

                  // A negative id from the call's account handle counts as unknown, and the
                  // device's default SMS subscription is used instead.
                  int handleSubId = SimUtils.INSTANCE.getSubscriptionIdFromHandle(accountHandle);
                  Integer validSubId = null;
                  if (handleSubId >= 0) {
                     validSubId = handleSubId;
                  }

                  int smsSubId = validSubId != null ? validSubId.intValue() : SubscriptionManager.getDefaultSmsSubscriptionId();

                  try {
                     SmsManager smsManager = callActivity.getSystemService(SmsManager.class).createForSubscriptionId(smsSubId);
                     // divideMessage splits a long reply into parts. No sent or delivery intents
                     // are given, so the outcome is not observed here.
                     smsManager.sendMultipartTextMessage(number, null, smsManager.divideMessage(reply), null, null);
                  } catch (Exception e) {
                     Log.w("IncomingCallActivity",
                           "\u041e\u0442\u0432\u0435\u0442 SMS \u043d\u0435 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d: "
                           + e.getMessage(), e);
                  }

                  callActivity.rejectCall();
               }
            } else {
               callActivity.rejectCall();
            }
            break;
      }
   }
}
