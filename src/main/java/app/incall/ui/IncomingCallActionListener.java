/*
 * Dispatches the buttons of the incoming-call screen by an action code fixed at construction. The
 * actions are: silence a second call, pick a quick-reply template, ignore, answer while holding
 * the current call, answer while ending the current call, or reject for any other code. Most
 * branches first write the tap to the call journal with the caller's label, then act through the
 * in-call service or the Call itself, and close the activity. Branches that need the service read
 * MyInCallService.instance at click time and log a warning when it or the call id is missing.
 */
package app.incall.ui;

import android.telecom.Call;
import android.util.Log;
import android.view.View;

import app.calls.CallJournal;
import app.calls.Strings;

import calls.CallNumberHelper;

import net.quanotor.messages.R;
import net.quanotor.messages.call.IncomingCallActivity;
import net.quanotor.messages.call.MyInCallService;

import app.tasks.DialogClickHandler;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class IncomingCallActionListener implements View.OnClickListener {
    public final int action;
    public final IncomingCallActivity activity;

    public IncomingCallActionListener(IncomingCallActivity incomingCallActivity, int action) {
        this.action = action;
        this.activity = incomingCallActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                IncomingCallActivity incomingCallActivity = this.activity;
                Call call = incomingCallActivity.call;
                CallJournal.INSTANCE.appendLine(incomingCallActivity, "нажато: заглушить второй вызов " + CallJournal.callerLabel(call));
                String str = incomingCallActivity.callId;
                MyInCallService service = MyInCallService.instance;
                // With both present, the service ignores the call. The activity finishes either
                // way.
                if (str != null && service != null) {
                    service.ignoreCall(str);
                    incomingCallActivity.finish();
                } else {
                    Log.w("IncomingCallActivity", "ignoreCall: нет звонка или сервиса");
                    incomingCallActivity.finish();
                }
                return;
            case 1:
                // Offer quick reply templates
                IncomingCallActivity incomingCallActivity2 = this.activity;
                String[] strArr = {Strings.getString("quick_reply_will_call_back", R.string.quick_reply_will_call_back), Strings.getString("quick_reply_busy", R.string.quick_reply_busy), Strings.getString("quick_reply_on_the_way", R.string.quick_reply_on_the_way), Strings.getString("quick_reply_what_is_it", R.string.quick_reply_what_is_it)};
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(incomingCallActivity2);
                dialogBuilder.setTitle(Strings.getString("incoming_reply_pick_template", R.string.incoming_reply_pick_template));
                // The same array is passed to the list and to the click handler, so both see the
                // templates in one order.
                dialogBuilder.setItems(strArr, new DialogClickHandler(incomingCallActivity2, 10, strArr));
                // A null listener means Cancel only closes the dialog.
                dialogBuilder.setNegativeButton(Strings.getString("action_cancel", R.string.action_cancel), null);
                dialogBuilder.show();
                return;
            // Performs the same ignore as case 0, without the journal entry.
            case 2:
                IncomingCallActivity incomingCallActivity3 = this.activity;
                String str2 = incomingCallActivity3.callId;
                MyInCallService service2 = MyInCallService.instance;
                if (str2 != null && service2 != null) {
                    service2.ignoreCall(str2);
                    incomingCallActivity3.finish();
                } else {
                    Log.w("IncomingCallActivity", "ignoreCall: нет звонка или сервиса");
                    incomingCallActivity3.finish();
                }
                return;
            case 3:
                IncomingCallActivity incomingCallActivity4 = this.activity;
                Call call3 = incomingCallActivity4.call;
                CallJournal.INSTANCE.appendLine(incomingCallActivity4, "нажато: «Ответить и удержать текущий вызов» для " + CallJournal.callerLabel(call3));
                String str3 = incomingCallActivity4.callId;
                if (str3 != null) {
                    MyInCallService service3 = MyInCallService.instance;
                    // holdCall receives this screen's own call id. The answer below still runs
                    // when that id is null.
                    CallNumberHelper.holdCall(str3);
                }
                Call call4 = incomingCallActivity4.call;
                if (call4 != null) {
                    // Answers as audio-only (video state 0), then opens the in-call screen and
                    // closes this one.
                    call4.answer(0);
                }
                incomingCallActivity4.openCallActivity();
                incomingCallActivity4.finish();
                return;
            case 4:
                IncomingCallActivity incomingCallActivity5 = this.activity;
                Call call5 = incomingCallActivity5.call;
                CallJournal.INSTANCE.appendLine(incomingCallActivity5, "нажато: «Ответить и завершить текущий вызов» для " + CallJournal.callerLabel(call5));
                String str4 = incomingCallActivity5.callId;
                MyInCallService service4 = MyInCallService.instance;
                // Unlike the ignore branches, a missing id or service leaves this activity open
                // after the warning.
                if (str4 != null && service4 != null) {
                    service4.answerWaitingAndEndCurrent(str4);
                    incomingCallActivity5.openCallActivity();
                    incomingCallActivity5.finish();
                    return;
                }
                Log.w("IncomingCallActivity", "answerAndEndCurrent: нет звонка или сервиса");
                return;
            default:
                IncomingCallActivity incomingCallActivity6 = this.activity;
                Call call6 = incomingCallActivity6.call;
                CallJournal.INSTANCE.appendLine(incomingCallActivity6, "нажато: «Отклонить» для " + CallJournal.callerLabel(call6));
                // Any unrecognised action code also lands here and rejects the call.
                incomingCallActivity6.rejectCall();
                return;
        }
    }
}
