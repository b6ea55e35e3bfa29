/*
 * Broadcast receiver for the call screen whose action code chooses what it handles: code 0 mirrors
 * audio route and mute changes onto the speaker and mute buttons, code 1 refreshes line and SIM
 * views for its own call, and any other code applies call-state changes. Codes other than 0 first
 * let CallActivity.adoptParentConference claim the event and stop when it returns true.
 */
package app.incall.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;
import calls.CallNumberHelper;

import net.quanotor.messages.R;
import net.quanotor.messages.call.CallActivity;
import net.quanotor.messages.call.MyInCallService;

public final class CallStateReceiver extends BroadcastReceiver {
    public final int action;
    public final CallActivity activity;

    public CallStateReceiver(CallActivity callActivity, int i) {
        this.action = i;
        this.activity = callActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        int i = this.action;
        CallActivity callActivity = this.activity;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        switch (i) {
            case 0:
                if (Intrinsics.areEqual(intent.getAction(), "com.example.dialersms.AUDIO_STATE_CHANGED")) {
                    // Route 8 means speaker, so a missing extra, which defaults to 1, reads as
                    // speaker off.
                    callActivity.speakerOn = intent.getIntExtra("audio_route", 1) == 8;
                    callActivity.updateSpeakerButton();
                    // A missing is_muted extra keeps the current mute value instead of resetting
                    // it.
                    callActivity.keypadEnabledFlag = intent.getBooleanExtra("is_muted", callActivity.keypadEnabledFlag);
                    ImageButton imageButton = callActivity.muteButton;
                    if (imageButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("muteButton");
                        throw null;
                    }
                    callActivity.setToggleButtonStyle(imageButton, callActivity.keypadEnabledFlag);
                    ImageView imageView = callActivity.muteButton;
                    if (imageView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("muteButton");
                        throw null;
                    }
                    imageView.setImageResource(callActivity.keypadEnabledFlag ? R.drawable.ic_mic_off : R.drawable.ic_mic_on);
                    return;
                }
                return;
            case 1:
                // Code 1 does not check the intent's action, so it reacts to any broadcast it is
                // registered for.
                if (CallActivity.adoptParentConference(callActivity)) {
                    return;
                }
                String stringExtra = intent.getStringExtra("call_id");
                String str = callActivity.callId;
                if (Intrinsics.areEqual(stringExtra, str)) {
                    MyInCallService myInCallService = MyInCallService.instance;
                    // Only a conference call gets its caller display rebuilt; the SIM chip and
                    // line cards are refreshed for every matching call.
                    if (CallNumberHelper.isConference(callActivity.call)) {
                        callActivity.updateCallDisplay();
                    }
                    callActivity.updateSimChip();
                    callActivity.updateLineCards();
                    return;
                }
                return;
            default:
                if (Intrinsics.areEqual(intent.getAction(), "com.example.dialersms.CALL_STATE_CHANGED")) {
                    // A change on another call first tries, in that order, to move this screen to
                    // a parent conference or an active line; only if both decline are the line
                    // cards redrawn.
                    if (!Intrinsics.areEqual(intent.getStringExtra("call_id"), callActivity.callId)) {
                        if (CallActivity.adoptParentConference(callActivity) || callActivity.attachToActiveLine()) {
                            return;
                        }
                        callActivity.updateLineCards();
                        return;
                    }
                    if (CallActivity.adoptParentConference(callActivity)) {
                        return;
                    }
                    // When call_state is missing, 7 is passed to applyCallState.
                    int intExtra = intent.getIntExtra("call_state", 7);
                    callActivity.applyCallState(intExtra);
                    return;
                }
                return;
        }
    }
}
