/*
 * Runnable that, when run, asks the given in-call service to open the call screen for one stored
 * call id.
 */
package app.incall.ui;

import android.telecom.Call;

import net.quanotor.messages.call.MyInCallService;

public final class CallServiceRunnable implements Runnable {
    public final int action;
    public final String callId;
    public final MyInCallService service;

    public CallServiceRunnable(MyInCallService service, Call call, String callId, int action) {
        this.action = action;
        this.service = service;
        this.callId = callId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every action code, including unknown ones, takes the same path: startCallActivity with
        // the stored id. The action value only decides which identical branch runs.
        switch (this.action) {
            case 0:
                MyInCallService instance = MyInCallService.instance;
                this.service.startCallActivity(this.callId);
                return;
            case 1:
                MyInCallService instance2 = MyInCallService.instance;
                this.service.startCallActivity(this.callId);
                return;
            default:
                MyInCallService instance3 = MyInCallService.instance;
                this.service.startCallActivity(this.callId);
                return;
        }
    }
}
