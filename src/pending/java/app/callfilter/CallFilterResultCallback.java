package app.callfilter;

import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.n0_2;

import net.quanotor.messages.callfilter.CallFilterActivity;

import app.callfilter2.CallFilterHelper;

/**
 * status 0 handles the contact-pick result; any other status only refreshes the dialer banner.
 */
public final class CallFilterResultCallback implements androidx.activity.result.c_2 {
    public final int status;
    public final CallFilterActivity activity;

    public CallFilterResultCallback(CallFilterActivity callFilterActivity, int i) {
        this.status = i;
        this.activity = callFilterActivity;
    }

    @Override
    public final void c(Object obj) {
        androidx.activity.result.b_2 result = (androidx.activity.result.b_2) obj;
        switch (this.status) {
            case 0:
                CallFilterHelper callFilterHelper = CallFilterActivity.DEFAULT_FACTORY;
                // -1 is RESULT_OK; a cancelled pick or missing data URI adds nothing.
                if (result.p == -1) {
                    Intent data = result.q;
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // The mode is read when the result arrives, so the contact goes to the
                            // list active at that moment.
                            int currentModeCode = CallFilterActivity.currentModeCode();
                            CallFilterActivity callFilterActivity = this.activity;
                            ja.y_2.s(n0_2.e(callFilterActivity), null, 0, new ContactRepository(callFilterActivity, currentModeCode, uri, null), 3);
                        }
                    }
                }
                return;
            default:
                CallFilterHelper callFilterHelper2 = CallFilterActivity.DEFAULT_FACTORY;
                this.activity.updateDialerBanner();
                return;
        }
    }
}
