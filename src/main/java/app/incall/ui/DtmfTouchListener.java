/*
 * Touch handler for one dialpad key that keeps the tone sounding while the key is held. Press-down
 * marks the key pressed and sends the digit through the fragment. Release or cancel clears the
 * pressed state and stops both the call's DTMF tone and the local tone.
 */
package app.incall.ui;

import android.media.ToneGenerator;
import android.telecom.Call;
import android.view.MotionEvent;
import android.view.View;

import calls.CallNumberHelper;

import net.quanotor.messages.call.CallActivity;
import net.quanotor.messages.call.MyInCallService;

public final class DtmfTouchListener implements View.OnTouchListener {
    public final char digit;
    public final DialpadFragment fragment;

    public DtmfTouchListener(DialpadFragment dialpadFragment, char c) {
        this.fragment = dialpadFragment;
        this.digit = c;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        DialpadFragment dialpadFragment = this.fragment;
        char c = this.digit;
        int actionMasked = motionEvent.getActionMasked();
        // Action 0 is press-down. Every other action except release (1) and cancel (3), such as a
        // move, does nothing but is still consumed.
        if (actionMasked != 0) {
            // Key released or gesture cancelled: stop the tones
            if (actionMasked == 1 || actionMasked == 3) {
                view.setPressed(false);
                Call callById = null;
                String str = dialpadFragment.callId;
                if (str != null) {
                    boolean active = CallActivity.isActive;
                    MyInCallService service = MyInCallService.instance;
                    callById = CallNumberHelper.findCallById(str);
                }
                if (callById != null) {
                    callById.stopDtmfTone();
                }
                ToneGenerator toneGenerator = dialpadFragment.toneGenerator;
                if (toneGenerator != null) {
                    toneGenerator.stopTone();
                }
            }
        } else {
            view.setPressed(true);
            dialpadFragment.sendDtmfDigit(c, view);
        }
        // Returning true for every event keeps the whole gesture in this listener, so the view's
        // own touch-driven click handling does not also run.
        return true;
    }
}
