/*
 * Holds the send-limit dialog's views so that LimitDialogs and the stepper handlers share one set
 * of references. The fields are final and set once by the constructor.
 */
package app.connect.dialogs;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

/** Views of layout/dialog_connect_limit (the send-limit dialog of a SIM card or account). */
public final class LimitViews {
    /**
     * The inflated layout root, which the dialog uses as its content view.
     */
    public final LinearLayout root;
    public final LinearLayout countRow;
    public final ImageButton down;
    /**
     * Read and written by adjustValue and by the save check, which parse its text.
     */
    public final EditText input;
    public final MaterialAutoCompleteTextView type;
    public final ImageButton up;

    public LimitViews(LinearLayout root, LinearLayout countRow, ImageButton down, EditText input, MaterialAutoCompleteTextView type, ImageButton up) {
        this.root = root;
        this.countRow = countRow;
        this.down = down;
        this.input = input;
        this.type = type;
        this.up = up;
    }
}
