/*
 * Click handler shared by two dialpad controls and told apart by an action code: 0 closes the
 * dialpad, and any other code ends the call before closing it.
 */
package app.incall.ui;

import android.telecom.Call;
import android.view.View;

import calls.CallNumberHelper;

import net.quanotor.messages.call.CallActivity;
import net.quanotor.messages.call.MyInCallService;

public final class DialpadButtonListener implements View.OnClickListener {
    public final int action;
    public final DialpadFragment fragment;

    public DialpadButtonListener(DialpadFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // Close the dialpad
                this.fragment.dismiss();
                return;
            default:
                // End the call, then close the dialpad
                Call callById = null;
                // A fragment started without a call id skips the lookup, so only the dismiss runs.
                String str = this.fragment.callId;
                if (str != null) {
                    boolean active = CallActivity.isActive;
                    MyInCallService service = MyInCallService.instance;
                    // The call is looked up by id at click time rather than held. If none is
                    // found, disconnect is skipped and the dialpad still closes.
                    callById = CallNumberHelper.findCallById(str);
                }
                if (callById != null) {
                    callById.disconnect();
                }
                this.fragment.dismiss();
                return;
        }
    }
}
