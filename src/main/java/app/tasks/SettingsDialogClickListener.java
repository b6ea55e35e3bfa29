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

import m7.k_2;

import h5.a_2;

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
                {
                    k_2 holder = (k_2)first;
                    LimitSettings s = (LimitSettings)second;
                    a_2 component = (a_2)third;
                    String name = null;
                    Editable text = ((EditText)holder.q).getText();
                    if (text != null) {
                        String raw = text.toString();
                        if (raw != null) {
                            name = StringsKt.trim((CharSequence) raw).toString();
                        }
                    }
                    // An empty or absent input counts as an empty name, and a null dopName
                    // compares as empty.
                    if (name == null) {
                        name = "";
                    }
                    String dopName = s.dopName;
                    String currentName = dopName != null ? dopName : "";
                    // The device name is sent only when it changed, which avoids a call for no
                    // change.
                    if (!name.equals(currentName)) {
                        component.C(s.idDevice, new ha.j_2(name, 1));
                    }
                    return;
                }

        }

    }

}
