/*
 * Click handler for one dialpad key: it sends the key's digit and, 200 ms later, stops both the
 * call's DTMF tone and the local tone, so a click gives a short beep.
 */
package app.incall.ui;

import android.view.View;

public final class DtmfClickListener implements View.OnClickListener {
    public final char digit;
    public final DialpadFragment fragment;

    public DtmfClickListener(DialpadFragment dialpadFragment, char c) {
        this.fragment = dialpadFragment;
        this.digit = c;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DialpadFragment dialpadFragment = this.fragment;
        dialpadFragment.sendDtmfDigit(this.digit, view);
        view.postDelayed(() -> {
            // Stops both tones, as DtmfTouchListener does on release.
            android.telecom.Call call = dialpadFragment.callId != null ? calls.CallNumberHelper.findCallById(dialpadFragment.callId) : null;
            if (call != null) {
                call.stopDtmfTone();
            }
            if (dialpadFragment.toneGenerator != null) {
                dialpadFragment.toneGenerator.stopTone();
            }
        }, 200L);
    }
}
