/*
 * Receives activity results for the call-filter screen; status fixes which kind of result this is.
 * Status 0 handles a contact pick: only an OK result that carries a data URI goes on. The URI and
 * the current mode code are then handed to a ContactRepository coroutine in the activity's
 * lifecycle scope. Any other status refreshes the dialer banner.
 */
package app.callfilter;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.LifecycleOwnerKt;

import android.content.Intent;
import android.net.Uri;


import net.quanotor.messages.callfilter.CallFilterActivity;

import app.callfilter2.CallFilterHelper;

public final class CallFilterResultCallback implements androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult> {
    /**
     * Status 0 handles the contact picker; any other value handles a result that only needs the
     * banner refreshed.
     */
    public final int status;
    public final CallFilterActivity activity;

    public CallFilterResultCallback(CallFilterActivity callFilterActivity, int i) {
        this.status = i;
        this.activity = callFilterActivity;
    }

    @Override
    public final void onActivityResult(androidx.activity.result.ActivityResult obj) {
        androidx.activity.result.ActivityResult result = obj;
        switch (this.status) {
            case 0:
                CallFilterHelper callFilterHelper = CallFilterActivity.DEFAULT_FACTORY;
                // -1 is RESULT_OK. A cancelled pick, a missing intent or a null URI all return
                // silently.
                if (result.getResultCode() == -1) {
                    Intent data = result.getData();
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // The mode is read when the result arrives, not when the picker was
                            // opened.
                            int currentModeCode = CallFilterActivity.currentModeCode();
                            CallFilterActivity callFilterActivity = this.activity;
                            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(callFilterActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ContactRepository(callFilterActivity, currentModeCode, uri, null));
                        }
                    }
                }
                return;
            default:
                CallFilterHelper callFilterHelper2 = CallFilterActivity.DEFAULT_FACTORY;
                // The banner is refreshed whatever the result code was.
                this.activity.updateDialerBanner();
                return;
        }
    }
}
