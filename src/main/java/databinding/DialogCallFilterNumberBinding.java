/*
 * Holds the views of the call filter's add-number dialog as final fields.
 */
package databinding;

import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** Views of dialog_call_filter_number (bound by CallFilterAddOptionListener). */
public final class DialogCallFilterNumberBinding {
    public final LinearLayout root;
    public final TextInputEditText labelInput;
    public final TextInputEditText numberInput;
    public final TextInputLayout numberLayout;

    /**
     * labelInput and numberInput share a type, so only their order separates them; swapped, the
     * label would be read as the number.
     */
    public DialogCallFilterNumberBinding(LinearLayout root, TextInputEditText labelInput,
            TextInputEditText numberInput, TextInputLayout numberLayout) {
        this.root = root;
        this.labelInput = labelInput;
        this.numberInput = numberInput;
        this.numberLayout = numberLayout;
    }
}
