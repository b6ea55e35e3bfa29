package app.incall.ui;

import android.content.Intent;
import android.telecom.Call;

import calls.CallNumberHelper;

import net.quanotor.messages.call.MyInCallService;

/**
 * Registered on every call the service tracks: a state change goes to the service and out as the
 * package-restricted CALL_STATE_CHANGED broadcast (call_id, call_state); a details change goes out
 * as CALL_DETAILS_CHANGED.
 */
public final class CallStateCallback extends Call.Callback {
    public final MyInCallService service;

    public CallStateCallback(MyInCallService service) {
        this.service = service;
    }

    @Override
    public void onStateChanged(Call call, int state) {
        String callId = CallNumberHelper.findCallId(call);
        if (callId == null) {
            return;
        }
        service.handleCallState(call, callId, state);
        Intent intent = new Intent("com.example.dialersms.CALL_STATE_CHANGED");
        intent.putExtra("call_id", callId);
        intent.putExtra("call_state", state);
        service.sendBroadcast(intent.setPackage(service.getPackageName()));
    }

    @Override
    public void onDetailsChanged(Call call, Call.Details details) {
        MyInCallService.broadcastCallDetailsChanged(service, call);
    }
}
