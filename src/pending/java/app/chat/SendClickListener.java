package app.chat;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.quanotor.messages.R;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;

import aa.Intrinsics;
import databinding.ConversationBinding;
import app.regex.StringsKt;
import app.simdata.SimInfo;
import app.calls.Strings;

/**
 * Sends the trimmed input text to address through the selected SIM, then schedules a follow-up.
 */
public final class SendClickListener implements View.OnClickListener {
    public final ConversationDetailActivity activity;
    public final String address;
    public final boolean isRetry;

    public SendClickListener(ConversationDetailActivity conversationDetailActivity, String address, boolean isRetry) {
        this.activity = conversationDetailActivity;
        this.address = address;
        this.isRetry = isRetry;
    }

    public final void onClick(View view) {
        ConversationDetailActivity conversationDetailActivity = this.activity;
        ConversationBinding conversationBinding = conversationDetailActivity.binding;
        if (conversationBinding == null) {
            Intrinsics.j("binding");
            throw null;
        }
        // Whitespace-only input counts as empty and is refused below.
        String text = StringsKt.k0(((EditText) conversationBinding.messageInput).getText().toString()).toString();
        if (text.length() > 0) {
            if (d0.b_2.a(conversationDetailActivity, "android.permission.SEND_SMS") != 0) {
                // Without SEND_SMS, a permission request takes the place of the send; the text
                // stays in the box for a new try.
                c0.b_2.f(conversationDetailActivity, new String[]{"android.permission.SEND_SMS"}, conversationDetailActivity.smsPermissionRequestCode);
                return;
            }
            ConversationPresenter conversationPresenter = conversationDetailActivity.presenter;
            if (conversationPresenter == null) {
                Intrinsics.j("presenter");
                throw null;
            } else if (((SimInfo) conversationPresenter.selectedSim) != null) {
                androidx.emoji2.text.p_2 smsSender = new androidx.emoji2.text.p_2(conversationDetailActivity, 14);
                ConversationPresenter conversationPresenter2 = conversationDetailActivity.presenter;
                if (conversationPresenter2 != null) {
                    SimInfo simInfo = (SimInfo) conversationPresenter2.selectedSim;
                    Intrinsics.b(simInfo);
                    smsSender.i(simInfo.simRecordId, this.address, text);
                    ConversationBinding conversationBinding2 = conversationDetailActivity.binding;
                    if (conversationBinding2 == null) {
                        Intrinsics.j("binding");
                        throw null;
                    }
                    ((EditText) conversationBinding2.messageInput).setText("");
                    // Runs 2 s later on the main thread, after the send has had time to be
                    // recorded.
                    new Handler(Looper.getMainLooper()).postDelayed(new ConversationRunnable(conversationDetailActivity, this.address, this.isRetry, 0), 2000L);
                    return;
                }
                Intrinsics.j("presenter");
                throw null;
            } else {
                Toast.makeText(conversationDetailActivity, Strings.getString("message_sending_issue", R.string.message_sending_issue), 0).show();
            }
        } else {
            Toast.makeText(conversationDetailActivity, Strings.getString("enter_text_message", R.string.enter_text_message), 0).show();
        }
    }
}
