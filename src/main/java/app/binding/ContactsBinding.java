/*
 * Holds the views of the proxy dialog's layout, looked up once by id below the root ScrollView.
 * inflate builds the view tree without a parent and binds it, bind wraps a tree inflated
 * elsewhere, and getRoot returns the ScrollView to place in the dialog.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.quanotor.messages.R;

/** View binding of the proxy dialog (layout dialog_connect_proxy). */
public final class ContactsBinding implements ViewBinding {
    public final ScrollView root;
    public final TextView hint;
    public final RadioGroup typeGroup;
    /**
     * Kept as a plain View, so only View methods such as visibility changes are available without
     * a cast.
     */
    public final View fieldsGroup;
    public final TextInputLayout hostLayout;
    public final TextInputLayout portLayout;
    public final TextInputEditText hostInput;
    public final TextInputEditText portInput;
    public final TextInputEditText userInput;
    public final TextInputEditText passInput;
    public final TextView checkStatus;

    /**
     * Each field is found by id anywhere under root; ViewBindings.findChildViewById gives null for
     * an id the layout lacks.
     */
    private ContactsBinding(ScrollView root) {
        this.root = root;
        this.hint = ViewBindings.findChildViewById(root, R.id.hint);
        this.typeGroup = ViewBindings.findChildViewById(root, R.id.typeGroup);
        this.fieldsGroup = ViewBindings.findChildViewById(root, R.id.fieldsGroup);
        this.hostLayout = ViewBindings.findChildViewById(root, R.id.hostLayout);
        this.portLayout = ViewBindings.findChildViewById(root, R.id.portLayout);
        this.hostInput = ViewBindings.findChildViewById(root, R.id.hostInput);
        this.portInput = ViewBindings.findChildViewById(root, R.id.portInput);
        this.userInput = ViewBindings.findChildViewById(root, R.id.userInput);
        this.passInput = ViewBindings.findChildViewById(root, R.id.passInput);
        this.checkStatus = ViewBindings.findChildViewById(root, R.id.checkStatus);
    }

    public static ContactsBinding inflate(LayoutInflater inflater) {
        // No parent and attachToRoot false: the tree is attached nowhere and the root's layout
        // params are not resolved against a parent, so the caller adds it, for example as a
        // dialog's view.
        return bind(inflater.inflate(R.layout.dialog_connect_proxy, null, false));
    }

    public static ContactsBinding bind(View view) {
        // Throws ClassCastException unless the given view is a ScrollView.
        return new ContactsBinding((ScrollView) view);
    }

    @Override
    public ScrollView getRoot() {
        return root;
    }
}
