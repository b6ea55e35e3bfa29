/*
 * Holds the pause dialog's views so that LimitDialogs, the time steppers and the save listener
 * share one set of references. The fields are final and set once by the constructor.
 */
package app.connect.dialogs;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Views of layout/dialog_connect_pause (the pause between two sends, minutes and seconds). */
public final class PauseViews {
    /**
     * The inflated layout root, which the dialog uses as its content view.
     */
    public final LinearLayout root;
    public final ImageButton minutesDown;
    /**
     * minutesInput and secondsInput are read together by parseMinutesSeconds and written together
     * by writeMinutesSeconds.
     */
    public final EditText minutesInput;
    public final ImageButton minutesUp;
    public final TextView pauseHint;
    public final ImageButton secondsDown;
    public final EditText secondsInput;
    public final ImageButton secondsUp;

    public PauseViews(LinearLayout root, ImageButton minutesDown, EditText minutesInput, ImageButton minutesUp, TextView pauseHint,
                      ImageButton secondsDown, EditText secondsInput, ImageButton secondsUp) {
        this.root = root;
        this.minutesDown = minutesDown;
        this.minutesInput = minutesInput;
        this.minutesUp = minutesUp;
        this.pauseHint = pauseHint;
        this.secondsDown = secondsDown;
        this.secondsInput = secondsInput;
        this.secondsUp = secondsUp;
    }
}
