/*
 * Routes a dialog click to one of several actions on a single target object, selected by type. The
 * actions are passing a yes/no choice to a Converter, starting chat or contact coroutines,
 * offering new-conversation options, running a chosen menu action, and starting call-log tasks.
 * The new-conversation branch for the main activity builds a phone-entry dialog whose Create
 * button is a DialogClickHandler of type 3, which opens the conversation.
 */
package app.tasks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import app.menu.ActionItem;
import app.calllog.CallLogRow;
import app.calls.Strings;
import app.chat.ChatPresenter;
import app.chat.MessageDeleteCoroutine;
import app.conversations.ConversationsFragment;
import app.conversations.DialogCancelListener;
import app.connect.ui.ConnectFragment;
import app.contacts.CoroutineTask;
import app.contacts2.Contact;
import app.contacts2.ContactDetailState;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import functions.Converter;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import java.util.ArrayList;

import net.quanotor.messages.R;
import net.quanotor.messages.contacts.ContactDetailActivity;
import net.quanotor.messages.settings.MessageSettingsActivity;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import net.quanotor.messages.sms_spisok.SMSMainActivity;

public final class GenericDialogClickListener implements DialogInterface.OnClickListener {
   public final int type;
   /**
    * The target is cast differently per type, so it must match the type given at construction.
    */
   public final Object target;

   public GenericDialogClickListener(int type, Object target) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int type = this.type;
      // Case 0 maps item 1 to true and every other item to false, so which = 0 calls
      // convert(false).
      boolean enabled = true;
      ConnectFragment connectFragment;
      switch (type) {
         case 0:
            Converter callback = (Converter)this.target;
            // The dialog is dismissed before the callback runs, so the callback sees it closed.
            dialog.dismiss();
            if (which != 1) {
               enabled = false;
            }

            callback.convert(enabled);
            return;
         case 1:
            ConversationDetailActivity chatActivity = (ConversationDetailActivity)this.target;
            ChatPresenter chatPresenter = chatActivity.presenter;
            if (chatPresenter != null) {
               String phoneNumber = chatActivity.phoneNumber;
               // Variant 0 runs with the chat's current phone number in the presenter's scope.
               BuildersKt.launch((CoroutineScope)chatPresenter.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MessageDeleteCoroutine(0, chatPresenter, phoneNumber, null));
               return;
            }

            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
         case 2:
            SMSMainActivity mainActivity = (SMSMainActivity)this.target;
            // Item 0 opens the system phone-number picker, item 1 opens manual entry, and other
            // indexes do nothing.
            if (which != 0) {
               if (which == 1) {
                  MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mainActivity);
                  builder.setTitle(Strings.getString("new_phone", R.string.new_phone));
                  TextView phoneInput = new EditText(mainActivity);
                  // 3 is InputType.TYPE_CLASS_PHONE, which brings up a phone keypad.
                  phoneInput.setInputType(3);
                  builder.setView(phoneInput);
                  String createLabel = Strings.getString("create", R.string.create);
                  DialogClickHandler createHandler = new DialogClickHandler(phoneInput, 3, mainActivity);
                  builder.setPositiveButton(createLabel, createHandler);
                  String cancelLabel = Strings.getString("cancel", R.string.cancel);
                  DialogCancelListener cancelListener = new DialogCancelListener(0);
                  builder.setNegativeButton(cancelLabel, cancelListener);
                  builder.show();
               }
            } else {
               Intent pickIntent = new Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
               // The pick result is delivered to the activity's secondResultLauncher callback.
               mainActivity.secondResultLauncher.launch(pickIntent);
            }
            break;
         case 3:
            ConversationsFragment conversationsFragment = (ConversationsFragment)this.target;
            if (which != 0) {
               if (which == 1) {
                  conversationsFragment.showNewPhoneDialog();
               }
            } else {
               Intent contactPickIntent = new Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI);

               try {
                  // If no app can handle the contact picker, this falls back to typing the number
                  // by hand.
                  conversationsFragment.phoneStateLauncher.launch(contactPickIntent);
               } catch (ActivityNotFoundException e) {
                  conversationsFragment.showNewPhoneDialog();
               }
            }
            break;
         case 4:
            ((ActionItem)((ArrayList)this.target).get(which)).action.invoke();
            return;
         case 5:
            ((androidx.activity.e_2)this.target).invoke();
            return;
         case 6:
            CallLogRow firstRow = (CallLogRow)this.target;
            connectFragment = (ConnectFragment)firstRow.fragment;
            Context firstContext = connectFragment.requireContext().getApplicationContext();
            // Cases 6 and 7 differ only in the task variant (8 or 10). The application context is
            // passed, and it outlives the fragment.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(connectFragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CoroutineTask(firstContext, firstRow, null, 8));
            return;
         case 7:
            CallLogRow secondRow = (CallLogRow)this.target;
            connectFragment = (ConnectFragment)secondRow.fragment;
            Context secondContext = connectFragment.requireContext().getApplicationContext();
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(connectFragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CoroutineTask(secondContext, secondRow, null, 10));
            return;
         default:
            ContactDetailActivity detailActivity = (ContactDetailActivity)this.target;
            ContactDetailState detailState = detailActivity.contact;
            // If the contact state is not loaded yet, the click does nothing; otherwise variant 14
            // runs in the activity's lifecycle scope.
            if (detailState != null) {
               Contact contact = detailState.contact;
               BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(detailActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CoroutineTask(contact, detailActivity, null, 14));
            }
            return;
      }
   }
}
