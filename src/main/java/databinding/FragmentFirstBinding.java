/*
 * Stores the given root and button. buttonFirst and button are two names for one object, so either
 * field reaches the same view.
 */
package databinding;

import android.widget.Button;

import androidx.core.widget.NestedScrollView;

/**
 * View binding of fragment_first and fragment_second (one class serves both layouts): the root
 * and the button, which FirstFragment reads as buttonFirst and SecondFragment as button.
 */
public final class FragmentFirstBinding {
    public final NestedScrollView root;
    public final Button buttonFirst;
    public final Button button;

    public FragmentFirstBinding(NestedScrollView root, Button button) {
        this.root = root;
        this.buttonFirst = button;
        this.button = button;
    }
}
