/*
 * Full-screen dialog for sending DTMF digits during a call. onCreate reads the call id from the
 * arguments, and every later action looks the call up again by that id instead of keeping a Call
 * reference. onViewCreated wires each tagged key to a touch listener and a click listener, and
 * both funnel into sendDtmfDigit. That method plays the tone on the call and locally, then appends
 * the digit to the on-screen string. The local ToneGenerator is created in onResume and released
 * in onPause, so it exists only while the dialog is resumed.
 */
package app.incall.ui;

import android.media.ToneGenerator;
import android.os.Bundle;
import android.telecom.Call;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.appbar.MaterialToolbar;

import calls.CallNumberHelper;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

import net.quanotor.messages.R;
import net.quanotor.messages.call.CallActivity;
import net.quanotor.messages.call.MyInCallService;

import android.widget.Toast;

import app.calls.Strings;
import android.os.BaseBundle;
import android.util.Log;
import java.util.WeakHashMap;

public final class DialpadFragment extends DialogFragment {
    /**
     * Read once from the "extra_call_id" argument. It is null when no arguments were given, and
     * then any digit press shows the call-ended toast and dismisses.
     */
    public String callId;
    /**
     * Bound in onViewCreated; sendDtmfDigit throws if it is still unset when a digit is sent.
     */
    public TextView dtmfDisplay;
    /**
     * Null outside the resumed state and when construction failed, so every user checks it first.
     */
    public ToneGenerator toneGenerator;
    /**
     * Accumulates every digit sent during this fragment's lifetime and is not cleared anywhere
     * here, so the display shows the whole sequence.
     */
    public final StringBuilder dtmfBuilder = new StringBuilder();

    @Override // androidx.fragment.app.DialogFragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle u = getArguments();
        this.callId = u != null ? u.getString("extra_call_id") : null;
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override // androidx.fragment.app.DialogFragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_dialpad, viewGroup, false);
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onPause() {
        Call call = null;
        String str = this.callId;
        if (str != null) {
            boolean active = CallActivity.isActive;
            MyInCallService service = MyInCallService.instance;
            call = CallNumberHelper.findCallById(str);
        }
        if (call != null) {
            // Stops a tone that may still be sounding from a key held when the dialog paused. The
            // local generator is stopped before it is released.
            call.stopDtmfTone();
        }
        ToneGenerator toneGenerator = this.toneGenerator;
        if (toneGenerator != null) {
            toneGenerator.stopTone();
        }
        ToneGenerator toneGenerator2 = this.toneGenerator;
        if (toneGenerator2 != null) {
            toneGenerator2.release();
        }
        // Nulling the field lets onResume build a fresh generator and makes listeners that fire
        // after pause skip the local tone.
        this.toneGenerator = null;
        super.onPause();
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onResume() {
        super.onResume();
        if (this.toneGenerator == null) {
            // Local tone feedback; stays null if the generator can't be created
            Object obj;
            try {
                // Uses the DTMF audio stream (8) at volume 60 on the generator's 0–100 scale.
                obj = new ToneGenerator(8, 60);
            } catch (Throwable e) {
                obj = ResultKt.createFailure(e);
            }
            this.toneGenerator = (ToneGenerator) (obj instanceof Result.Failure ? null : obj);
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Pads the root by the system bar insets so the full-screen content does not sit under the
        // status or navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });
        this.dtmfDisplay = (TextView) view.findViewById(R.id.dtmfInputDisplay);
        MaterialToolbar materialToolbar = (MaterialToolbar) view.findViewById(R.id.dialpadToolbar);
        if (materialToolbar != null) {
            materialToolbar.setNavigationOnClickListener(new DialpadButtonListener(this, 0));
        }
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.endCallButton);
        if (imageButton != null) {
            imageButton.setOnClickListener(new DialpadButtonListener(this, 1));
        }
        GridLayout gridLayout = (GridLayout) view.findViewById(R.id.dialpadGrid);
        if (gridLayout != null) {
            // Each key carries its digit as a String tag
            int childCount = gridLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                Character ch = null;
                View childAt = gridLayout.getChildAt(i);
                Object tag = childAt.getTag();
                String str = tag instanceof String ? (String) tag : null;
                if (str != null) {
                    // An empty tag yields no digit, and that key gets no listeners; only the first
                    // character of a longer tag is used.
                    if (str.length() != 0) {
                        ch = Character.valueOf(str.charAt(0));
                    }
                    if (ch != null) {
                        char charValue = ch.charValue();
                        // The touch listener returns true for every event, so a finger tap is
                        // handled there. The click listener covers activation that does not arrive
                        // as touch events.
                        childAt.setOnTouchListener(new DtmfTouchListener(this, charValue));
                        childAt.setOnClickListener(new DtmfClickListener(this, charValue));
                    }
                }
            }
        }
    }

    /**
     * Tones are started here but not stopped. DtmfTouchListener stops them on release, and
     * DtmfClickListener stops them 200 ms after a click. If the call cannot be found, nothing
     * plays or is appended.
     */
    public final void sendDtmfDigit(char c, View view) {
        StringBuilder sb = this.dtmfBuilder;
        String str = this.callId;
        Call call = null;
        if (str != null) {
            boolean active = CallActivity.isActive;
            MyInCallService service = MyInCallService.instance;
            call = CallNumberHelper.findCallById(str);
        }
        if (call == null) {
            // The toast needs an attached context, but dismiss runs either way.
            if (getContext() != null) {
                Toast.makeText(getContext(), Strings.getString("call_ended", R.string.call_ended), Toast.LENGTH_SHORT).show();
            }
            dismiss();
            return;
        }
        call.playDtmfTone(c);
        view.performHapticFeedback(3);
        // ToneGenerator DTMF tone for the key: digits map to themselves, '*' to 10, '#' to 11
        Integer num = null;
        if (c == '#') {
            num = 11;
        } else if (c != '*') {
            switch (c) {
                case '0':
                    num = 0;
                    break;
                case '1':
                    num = 1;
                    break;
                case '2':
                    num = 2;
                    break;
                case '3':
                    num = 3;
                    break;
                case '4':
                    num = 4;
                    break;
                case '5':
                    num = 5;
                    break;
                case '6':
                    num = 6;
                    break;
                case '7':
                    num = 7;
                    break;
                case '8':
                    num = 8;
                    break;
                case '9':
                    num = 9;
                    break;
            }
        } else {
            num = 10;
        }
        // Characters outside 0–9, '*' and '#' leave num null, so only the call's own tone plays
        // for them. For example, '#' gives 11 and starts that local tone.
        if (num != null) {
            int intValue = num.intValue();
            ToneGenerator toneGenerator = this.toneGenerator;
            if (toneGenerator != null) {
                toneGenerator.startTone(intValue);
            }
        }
        StringBuilder append = sb.append(c);
        TextView textView = this.dtmfDisplay;
        if (textView != null) {
            // Shows the whole accumulated sequence; for example, pressing 1 then # displays "1#".
            textView.setText(append);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("dtmfDisplay");
            throw null;
        }
    }
}
