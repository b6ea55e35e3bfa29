/*
 * Inflates the connect screen's layout and resolves every view it needs by id once, exposing them
 * as final fields. inflate is the only way in: it inflates without a parent, and the private
 * constructor runs each id through find, which fails on the first missing view. The inflated tree
 * is attached to nothing, so the caller must set getRoot() as its content.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.quanotor.messages.R;

/** Views of layout/activity_wa_connect (WaConnectActivity). */
public final class ActivityWaConnectBinding {
    /**
     * Backs getRoot and holds the same object as rootContainer.
     */
    private final LinearLayout root;
    public final LinearLayout rootContainer;
    public final MaterialToolbar toolbar;
    public final LinearProgressIndicator progress;
    public final LinearLayout consentPanel;
    public final LinearLayout loginPanel;
    public final LinearLayout qrGroup;
    public final ImageView qrImage;
    public final ProgressBar qrProgress;
    public final MaterialButton codeSwitch;
    public final LinearLayout codeGroup;
    public final TextInputLayout phoneLayout;
    public final TextInputEditText phoneInput;
    public final MaterialButton codeGet;
    public final TextView waitText;
    public final LinearLayout codeShown;
    public final TextView codeText;
    public final MaterialButton codeCopy;
    public final MaterialButton qrSwitch;
    public final TextView loginStatus;
    public final MaterialButton buttonProxy;
    public final MaterialButton buttonAccept;
    public final MaterialButton buttonCancel;

    private ActivityWaConnectBinding(View root) {
        // The layout's top view must be a LinearLayout, or this cast throws ClassCastException
        // before any lookup runs.
        this.root = (LinearLayout) root;
        this.rootContainer = (LinearLayout) root;
        this.toolbar = find(root, R.id.toolbar);
        this.progress = find(root, R.id.progress);
        this.consentPanel = find(root, R.id.consentPanel);
        this.loginPanel = find(root, R.id.loginPanel);
        this.qrGroup = find(root, R.id.qrGroup);
        this.qrImage = find(root, R.id.qrImage);
        this.qrProgress = find(root, R.id.qrProgress);
        this.codeSwitch = find(root, R.id.codeSwitch);
        this.codeGroup = find(root, R.id.codeGroup);
        this.phoneLayout = find(root, R.id.phoneLayout);
        this.phoneInput = find(root, R.id.phoneInput);
        this.codeGet = find(root, R.id.codeGet);
        this.waitText = find(root, R.id.waitText);
        this.codeShown = find(root, R.id.codeShown);
        this.codeText = find(root, R.id.codeText);
        this.codeCopy = find(root, R.id.codeCopy);
        this.qrSwitch = find(root, R.id.qrSwitch);
        this.loginStatus = find(root, R.id.loginStatus);
        this.buttonProxy = find(root, R.id.buttonProxy);
        this.buttonAccept = find(root, R.id.buttonAccept);
        this.buttonCancel = find(root, R.id.buttonCancel);
    }

    /**
     * The unchecked cast trusts that the view under this id has the field's type; a mismatch
     * surfaces as ClassCastException at the assignment in the constructor, not inside this method.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        // Every view here is required: a layout without, say, qrImage throws at once with that
        // id's resource name, instead of leaving a null field that would crash later.
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    public static ActivityWaConnectBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the layout's own top view comes back
        // unattached, and its layout params are not resolved against any parent.
        return new ActivityWaConnectBinding(inflater.inflate(R.layout.activity_wa_connect, null, false));
    }

    public LinearLayout getRoot() {
        return root;
    }
}
