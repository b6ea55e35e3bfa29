package app.callfilter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.calllog.CallLogRow;
import app.calls.Clipboard;
import app.calls.Strings;
import app.connect.sync.ProxyConnectionManager;
import app.connect.sync2.SyncOptions;
import app.connect.ui.ConnectFragment;
import app.regex.ConnectUi;
import net.quanotor.messages.FirstFragment;
import net.quanotor.messages.MainActivity;
import net.quanotor.messages.R;
import net.quanotor.messages.SecondFragment;
import net.quanotor.messages.callfilter.CallFilterPickActivity;
import net.quanotor.messages.connect.ui.ConnectJournalActivity;
import net.quanotor.messages.contacts.ContactDetailActivity;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;

/**
 * One click listener shared by many screens; action selects the branch and target must be the type
 * that branch casts to, or a ClassCastException follows.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ActionClickListener(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        Object obj = this.target;
        switch (i) {
            case 0:
                CallFilterPickActivity callFilterPickActivity = (CallFilterPickActivity) obj;
                callFilterPickActivity.finish();
                return;
            case 1:
                ConversationDetailActivity conversationDetailActivity = (ConversationDetailActivity) obj;
                // Copies the conversation's address to the clipboard.
                Clipboard.copy(conversationDetailActivity, conversationDetailActivity.address);
                return;
            case 2:
                ((com.google.android.material.datepicker.o_2) obj).g0();
                // g0() is expected not to return here; nothing after it is reached.
                throw null;
            case 3:
                ((z9.a_2) obj).b();
                return;
            case 4:
                ConnectJournalActivity connectJournalActivity = (ConnectJournalActivity) obj;
                connectJournalActivity.finish();
                return;
            case 5:
                CallLogRow callLogRow = (CallLogRow) obj;
                androidx.fragment.app.x_2 fragment = (ConnectFragment) callLogRow.fragment;
                // Cases 5 and 6 differ only in the settings object and the callback code passed to
                // the connection dialog.
                ConnectUi.show(fragment.U(), fragment.r(), ProxyConnectionManager.INSTANCE, new androidx.activity.e_2(10, callLogRow));
                return;
            case 6:
                CallLogRow callLogRow_2 = (CallLogRow) obj;
                androidx.fragment.app.x_2 fragment_2 = (ConnectFragment) callLogRow_2.fragment;
                ConnectUi.show(fragment_2.U(), fragment_2.r(), SyncOptions.INSTANCE, new androidx.activity.e_2(11, callLogRow_2));
                return;
            case 7:
                ContactDetailActivity contactDetailActivity = (ContactDetailActivity) obj;
                contactDetailActivity.finish();
                return;
            case 8:
                u6.d dVar = (u6.d) obj;
                EditText editText = dVar.i;
                // With no bound EditText the click does nothing, p() included.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    dVar.p();
                    return;
                }
                return;
            case 9:
                ((u6.i_2) obj).t();
                return;
            case 10:
                u6.s_2 passwordToggle = (u6.s_2) obj;
                TextView textView = passwordToggle.f;
                if (textView != null) {
                    // Switching the transformation method resets the cursor, so the end of the
                    // selection is saved first and put back afterwards.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView_2 = passwordToggle.f;
                    // Toggles visibility: a masked field becomes plain, anything else becomes
                    // masked.
                    if (textView_2 != null && (textView_2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordToggle.f.setTransformationMethod(null);
                    } else {
                        passwordToggle.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // A negative selection end means no cursor, so none is restored.
                    if (selectionEnd >= 0) {
                        passwordToggle.f.setSelection(selectionEnd);
                    }
                    passwordToggle.p();
                    return;
                }
                return;
            case 11:
                b7.b_2.j((FirstFragment) obj).i(R.id.action_FirstFragment_to_SecondFragment);
                return;
            case 12:
                MainActivity mainActivity = (MainActivity) obj;
                try {
                    // Per-app notification settings exist from API 26; older systems open the app
                    // details screen instead.
                    if (Build.VERSION.SDK_INT >= 26) {
                        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("android.provider.extra.APP_PACKAGE", mainActivity.getPackageName());
                        mainActivity.startActivity(intent);
                        return;
                    } else {
                        Intent intent_2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent_2.setData(Uri.fromParts("package", mainActivity.getPackageName(), null));
                        mainActivity.startActivity(intent_2);
                        return;
                    }
                } catch (Exception e) {
                    String message = t1.f_2.d("Не удалось открыть настройки уведомлений: ", e.getMessage());
                    aa.h.e(message, "data");
                    Toast.makeText(mainActivity, Strings.get("sms_notifications_disabled_title", R.string.sms_notifications_disabled_title), 0).show();
                    return;
                }
            default:
                b7.b_2.j((SecondFragment) obj).i(R.id.action_SecondFragment_to_FirstFragment);
                return;
        }
    }
}
