/*
 * Zero-argument callback for the incoming-call screen: action 0 answers the call, any other code
 * rejects it, and both return Unit.
 */
package app.incall.ui;

import android.telecom.Call;

import calls.CallNumberHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.quanotor.messages.call.IncomingCallActivity;
import net.quanotor.messages.call.MyInCallService;

public final class IncomingCallAnswerTask implements Function0 {
    public final int action;
    public final IncomingCallActivity activity;

    public IncomingCallAnswerTask(IncomingCallActivity incomingCallActivity, int action) {
        this.action = action;
        this.activity = incomingCallActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.action) {
            case 0:
                // Answer the incoming call
                IncomingCallActivity incomingCallActivity = this.activity;
                String str = incomingCallActivity.callId;
                if (str != null) {
                    MyInCallService service = MyInCallService.instance;
                    // Passes this screen's own call id to holdCall before answering, the same
                    // sequence as the answer-and-hold button in IncomingCallActionListener, minus
                    // the journal entry.
                    CallNumberHelper.holdCall(str);
                }
                Call call = incomingCallActivity.call;
                if (call != null) {
                    // Video state 0 answers as audio-only. A null call skips the answer, but the
                    // call screen still opens and this activity still finishes.
                    call.answer(0);
                }
                incomingCallActivity.openCallActivity();
                incomingCallActivity.finish();
                return Unit.INSTANCE;
            default:
                this.activity.rejectCall();
                return Unit.INSTANCE;
        }
    }
}
