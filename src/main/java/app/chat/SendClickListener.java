/*
 * Sends the typed message when the send button is tapped. It trims the input, checks the SMS
 * permission, requires a selected SIM, sends through SmsSender, clears the input and runs a
 * follow-up two seconds later. Each failed check stops the send: empty text or no SIM shows a
 * short toast, and a missing permission starts a permission request.
 */
package app.chat;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.quanotor.messages.R;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import databinding.ConversationDetailBinding;
import app.sms.service.SmsSender;
import app.simdata.SimInfo;
import app.calls.Strings;

public final class SendClickListener implements View.OnClickListener {
    public final ConversationDetailActivity activity;
    public final String address;
    /**
     * Passed unchanged to the delayed ConversationRunnable after a send.
     */
    public final boolean isRetry;

    public SendClickListener(ConversationDetailActivity conversationDetailActivity, String address, boolean isRetry) {
        this.activity = conversationDetailActivity;
        this.address = address;
        this.isRetry = isRetry;
    }

    public final void onClick(View view) {
        ConversationDetailActivity conversationDetailActivity = this.activity;
        ConversationDetailBinding conversationBinding = conversationDetailActivity.binding;
        if (conversationBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Leading and trailing whitespace are removed first, so input made only of spaces counts
        // as empty.
        String text = StringsKt.trim((CharSequence) ((EditText) conversationBinding.editTextMessage).getText().toString()).toString();
        if (text.length() > 0) {
            // A non-zero result means SEND_SMS is not granted. The request is made and the click
            // ends with the text still in the field, so the user taps send again after granting.
            if (ContextCompat.checkSelfPermission(conversationDetailActivity, "android.permission.SEND_SMS") != 0) {
                ActivityCompat.requestPermissions(conversationDetailActivity, new String[]{"android.permission.SEND_SMS"}, conversationDetailActivity.requestCode);
                return;
            }
            ChatPresenter conversationPresenter = conversationDetailActivity.presenter;
            if (conversationPresenter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("presenter");
                throw null;
            } else if (((SimInfo) conversationPresenter.selectedSim) != null) {
                SmsSender smsSender = new SmsSender(conversationDetailActivity);
                ChatPresenter conversationPresenter2 = conversationDetailActivity.presenter;
                if (conversationPresenter2 != null) {
                    SimInfo simInfo = (SimInfo) conversationPresenter2.selectedSim;
                    Intrinsics.checkNotNull(simInfo);
                    // Sends from the chosen SIM's record id to the address given at construction,
                    // not to the activity's current number.
                    smsSender.sendNew(simInfo.simRecordId, this.address, text);
                    ConversationDetailBinding conversationBinding2 = conversationDetailActivity.binding;
                    if (conversationBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((EditText) conversationBinding2.editTextMessage).setText("");
                    // The follow-up runs on the main thread two seconds after the send, whether or
                    // not the send has finished.
                    new Handler(Looper.getMainLooper()).postDelayed(new ConversationRunnable(conversationDetailActivity, this.address, this.isRetry, 0), 2000L);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("presenter");
                throw null;
            } else {
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(conversationDetailActivity, Strings.getString("message_sending_issue", R.string.message_sending_issue), 0).show();
            }
        } else {
            Toast.makeText(conversationDetailActivity, Strings.getString("enter_text_message", R.string.enter_text_message), 0).show();
        }
    }
}
