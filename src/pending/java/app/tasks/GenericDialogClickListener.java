package app.tasks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.n0_2;

import app.actions.ActionItem;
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

import aa.h;

import ja.y_2;

import oa.e_2;

import functions.l_2;

import java.util.ArrayList;

import net.quanotor.messages.R;
import net.quanotor.messages.contacts.ContactDetailActivity;
import net.quanotor.messages.settings.MessageSettingsActivity;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import net.quanotor.messages.sms_spisok.SMSMainActivity;

/**
 * Shared dialog listener. The type decides what target must be, and a wrong target type throws a
 * ClassCastException on click.
 */
public final class GenericDialogClickListener implements DialogInterface.OnClickListener {
   public final int type;
   public final Object target;

   public GenericDialogClickListener(int type, Object target) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int type = this.type;
      boolean enabled = true;
      ConnectFragment connectFragment;
      switch (type) {
         case 0:
            l_2 callback = (l_2)this.target;
            type = MessageSettingsActivity.NO_VALUE;
            dialog.dismiss();
            // Only option 1 means enabled; every other index passes false.
            if (which != 1) {
               enabled = false;
            }

            callback.j(enabled);
            return;
         case 1:
            ConversationDetailActivity chatActivity = (ConversationDetailActivity)this.target;
            ChatPresenter chatPresenter = chatActivity.presenter;
            // Deletes the conversation for the activity's phone number. A missing presenter
            // throws.
            if (chatPresenter != null) {
               String phoneNumber = chatActivity.phoneNumber;
               y_2.s((e_2)chatPresenter.scope, null, 0, new MessageDeleteCoroutine(0, chatPresenter, phoneNumber, null), 3);
               return;
            }

            h.j("presenter");
            throw null;
         case 2:
            SMSMainActivity mainActivity = (SMSMainActivity)this.target;
            type = SMSMainActivity.NO_VALUE;
            // Option 0 picks a contact phone, option 1 asks for a number by hand, and any other
            // index does nothing.
            if (which != 0) {
               if (which == 1) {
                  d3.i_2 builder = new d3.i_2(mainActivity);
                  f.b_2 params = (f.b_2)builder.q;
                  params.d = Strings.get("new_phone", R.string.new_phone);
                  TextView phoneInput = new EditText(mainActivity);
                  // Input type 3 is the phone input class, so a dial-pad keyboard is shown.
                  phoneInput.setInputType(3);
                  params.q = phoneInput;
                  String createLabel = Strings.get("create", R.string.create);
                  // Type 3 of DialogClickHandler reads the phone from this field and opens the
                  // chat.
                  DialogClickHandler createHandler = new DialogClickHandler(phoneInput, 3, mainActivity);
                  params.g = createLabel;
                  params.h = createHandler;
                  String cancelLabel = Strings.get("cancel", R.string.cancel);
                  DialogCancelListener cancelListener = new DialogCancelListener(0);
                  params.i = cancelLabel;
                  params.j = cancelListener;
                  builder.d();
               }
            } else {
               Intent pickIntent = new Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
               mainActivity.secondResultLauncher.a(pickIntent);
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

               // When no contact picker app exists, the manual entry dialog is shown instead.
               try {
                  conversationsFragment.phoneStateLauncher.a(contactPickIntent);
               } catch (ActivityNotFoundException e) {
                  conversationsFragment.showNewPhoneDialog();
               }
            }
            break;
         case 4:
            ((ActionItem)((ArrayList)this.target).get(which)).action.b();
            return;
         case 5:
            ((androidx.activity.e_2)this.target).b();
            return;
         case 6:
            CallLogRow firstRow = (CallLogRow)this.target;
            connectFragment = (ConnectFragment)firstRow.fragment;
            // The application context is used so the coroutine does not hold the fragment's
            // activity.
            Context firstContext = connectFragment.U().getApplicationContext();
            y_2.s(n0_2.e(connectFragment.r()), null, 0, new CoroutineTask(firstContext, firstRow, null, 8), 3);
            return;
         case 7:
            CallLogRow secondRow = (CallLogRow)this.target;
            connectFragment = (ConnectFragment)secondRow.fragment;
            Context secondContext = connectFragment.U().getApplicationContext();
            y_2.s(n0_2.e(connectFragment.r()), null, 0, new CoroutineTask(secondContext, secondRow, null, 10), 3);
            return;
         default:
            ContactDetailActivity detailActivity = (ContactDetailActivity)this.target;
            type = ContactDetailActivity.NO_VALUE;
            ContactDetailState detailState = detailActivity.detailState;
            // Nothing happens until the detail state is loaded.
            if (detailState != null) {
               Contact contact = detailState.contact;
               y_2.s(n0_2.e(detailActivity), null, 0, new CoroutineTask(contact, detailActivity, null, 14), 3);
            }
            return;
      }
   }
}
