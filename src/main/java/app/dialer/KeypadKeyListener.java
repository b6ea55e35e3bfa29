package app.dialer;

import android.media.ToneGenerator;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import kotlin.Pair;

import net.quanotor.messages.dialer.DialerActivity;

/**
 * A keypad key of the keypad tab or the dialer screen: haptic, a 150 ms DTMF tone, then the key
 * replaces the selection or is inserted at the cursor (same as app.tasks.ClickHandler kinds 12
 * and 11, pressDialerFragmentKey / pressDialerActivityKey).
 */
public final class KeypadKeyListener implements View.OnClickListener {
    private static final String KEYS = "0123456789*#";
    public final Object host;
    public final String key;

    public KeypadKeyListener(Object host, String key) {
        this.host = host;
        this.key = key;
    }

    @Override
    public void onClick(View view) {
        ToneGenerator toneGenerator;
        EditText editText;
        Pair range;
        if (host instanceof DialerFragment) {
            DialerFragment fragment = (DialerFragment) host;
            fragment.performKeyHaptic();
            toneGenerator = fragment.toneGenerator;
            editText = fragment.phoneNumberField;
            range = fragment.getSelectionRange();
        } else {
            DialerActivity activity = (DialerActivity) host;
            activity.vibrateKeyPress();
            toneGenerator = activity.toneGenerator;
            editText = activity.phoneNumberEditText;
            range = activity.getSelectionRange();
        }
        // TONE_DTMF_0..9 are 0..9, TONE_DTMF_S (*) is 10 and TONE_DTMF_P (#) is 11.
        int tone = key.length() == 1 ? KEYS.indexOf(key.charAt(0)) : -1;
        if (toneGenerator != null && tone >= 0) {
            toneGenerator.startTone(tone, 150);
        }
        Editable text = editText.getText();
        if (text != null) {
            text.replace(((Number) range.getFirst()).intValue(), ((Number) range.getSecond()).intValue(), key);
        }
    }
}
