package app.tasks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;

import app.conversations.ConversationsFragment;

import java.util.ArrayList;

import net.quanotor.messages.R;
import net.quanotor.messages.settings.MessageSettingsActivity;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.calls.ContactLookup;
import app.calls.Strings;

import app.connect.ui.LimitSettings;

import app.ui.Toasts;



/**
 * Dialog click handler; mode decides what first, second and third are cast to.
 */
public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {


    public final int mode;

    public final Object first;

    public final Object second;

    public final Object third;

    public SettingsDialogClickListener(Object first, Object second, Object third, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;



    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                {
                    ArrayList languages = (ArrayList)first;
                    String current = (String)second;
                    MessageSettingsActivity activity = (MessageSettingsActivity)this.third;
                    int stability = MessageSettingsActivity.STABILITY;
                    // The dialog is dismissed before the language is applied; the activity is
                    // recreated only when the choice differs from current, which may be null for
                    // system default.
                    dialog.dismiss();
                    String lang = (String)languages.get(which);

                    if (!Intrinsics.areEqual(lang, current)) {
                        Strings.getInstance().setLanguage(lang);
                        activity.recreate();
                    }

                    return;
                }
            case 1:
                {
                    EditText input = (EditText)first;
                    Context context = (Context)second;
                    ConversationsFragment fragment = (ConversationsFragment)this.third;
                    // Spaces and dashes are removed after trimming; an empty entry shows a toast
                    // instead of opening a conversation.
                    String phoneNumber = StringsKt.trim((CharSequence) input.getText().toString()).toString();
                    if (phoneNumber.length() > 0) {
                        String finalPhone = phoneNumber.replace(" ", "").replace("-", "");
                        Intent intent = new Intent(context, ConversationDetailActivity.class);
                        intent.putExtra("phone_number", finalPhone);
                        // A null presenter ends in h.j then throw null before the chat opens.
                        if (fragment.presenter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("presenter");
                            throw null;
                        }

                        intent.putExtra("contact_name", ContactLookup.lookup(finalPhone).name);
                        fragment.startActivity(intent);
                    } else {
                        Toasts.show("enter_phone", R.string.enter_phone, context, 0);
                    }

                    return;
                }
            default:
                // mode 2 (Connect device rename, never constructed) needs unidentified obfuscated
                // classes (m7.k_2, h5.a_2, ha.j_2); it waits in the piece SettingsDialogClickListener.2.java.
                throw new IllegalStateException("mode " + this.mode);

        }

    }

}
