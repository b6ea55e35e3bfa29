/*
 * Shows the Connect consent screen. onCreate inflates the layout, checks that the six required
 * child views exist and wraps them in a ConnectConsentBinding. It then wires the toolbar
 * navigation and the cancel, privacy and accept buttons to ConsentClickListener with indexes 0 to
 * 3. setLoading and the static showError change views through that binding, so they rely on
 * onCreate having completed first.
 */
package net.quanotor.messages.connect.ui;

import androidx.activity.EdgeToEdge;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.calls.Strings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import databinding.ConnectConsentBinding;

import androidx.core.view.ViewCompat;

import listeners.ConsentClickListener;

import net.quanotor.messages.R;

import app.tasks.MultiCallback;

import androidx.viewbinding.ViewBindings;
import app.util.AppUtils;

// Consent screen for enabling Connect: accept, cancel and privacy buttons,
// a progress bar and an error line.
public final class ConnectConsentActivity extends AppCompatActivity {

    public static final int NONE = 0;

    /**
     * Assigned only at the end of a successful onCreate; showError and setLoading dereference it
     * without a null check.
     */
    public ConnectConsentBinding binding;

    ////////////////////////////////////////
    public static final void showError(ConnectConsentActivity activity, String message) {
        ((TextView) activity.binding.textError).setText(message);
        ((TextView) activity.binding.textError).setVisibility(View.VISIBLE);
    }

    ////////////////////////////////////////
    @Override
    public final void onCreate(Bundle bundle) {
        // Edge-to-edge display is enabled before super.onCreate, so it applies when the window is
        // first set up.
        EdgeToEdge.enable(this);
        super.onCreate(bundle);
        // The layout is inflated with no parent and not attached, and its root is then used
        // directly as the content view.
        View view = getLayoutInflater().inflate(R.layout.activity_connect_consent, null, false);
        // id2 holds the ID currently being looked up, so a failed lookup can report which view is
        // missing.
        int id2 = R.id.buttonAccept;
        MaterialButton buttonAccept = (MaterialButton) ViewBindings.findChildViewById(view, R.id.buttonAccept);
        if (buttonAccept != null) {
            id2 = R.id.buttonCancel;
            MaterialButton buttonCancel = (MaterialButton) ViewBindings.findChildViewById(view, R.id.buttonCancel);
            if (buttonCancel != null) {
                id2 = R.id.buttonPrivacy;
                MaterialButton buttonPrivacy = (MaterialButton) ViewBindings.findChildViewById(view, R.id.buttonPrivacy);
                if (buttonPrivacy != null) {
                    // The root is passed twice to the binding constructor, once as its root and
                    // once as a further LinearLayout field.
                    LinearLayout root = (LinearLayout) view;
                    // id3 tracks the lookups of the progress bar, error text and toolbar. Any
                    // failure among these falls through to the copy into id2 below.
                    int id3 = R.id.progress;
                    LinearProgressIndicator progress = (LinearProgressIndicator) ViewBindings.findChildViewById(view, R.id.progress);
                    if (progress != null) {
                        id3 = R.id.textError;
                        TextView textError = (TextView) ViewBindings.findChildViewById(view, R.id.textError);
                        if (textError != null) {
                            id3 = R.id.toolbar;
                            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                            if (toolbar != null) {
                                // All six views were found at this point; any earlier failure
                                // skips straight to the exception at the end.
                                binding = new ConnectConsentBinding(root, buttonAccept, buttonCancel, buttonPrivacy,
                                        root, progress, textError, toolbar);
                                setContentView(root);
                                // Window insets on the root are handled by MultiCallback with
                                // selector 25.
                                ViewCompat.setOnApplyWindowInsetsListener((LinearLayout) binding.root,
                                        new MultiCallback(25));
                                MaterialToolbar toolbar2 = (MaterialToolbar) binding.toolbar;
                                toolbar2.setTitle(Strings.getString("connect_consent_title", R.string.connect_consent_title));
                                MaterialToolbar toolbar3 = (MaterialToolbar) binding.toolbar;
                                // The second ConsentClickListener argument picks the action: 0 for
                                // toolbar navigation, 1 for cancel, 2 for privacy and 3 for
                                // accept.
                                toolbar3.setNavigationOnClickListener(new ConsentClickListener(this, 0));

                                MaterialButton buttonCancel2 = (MaterialButton) binding.buttonCancel;
                                buttonCancel2.setOnClickListener(new ConsentClickListener(this, 1));

                                MaterialButton buttonPrivacy2 = (MaterialButton) binding.buttonPrivacy;
                                buttonPrivacy2.setOnClickListener(new ConsentClickListener(this, 2));

                                MaterialButton buttonAccept2 = (MaterialButton) binding.buttonAccept;
                                buttonAccept2.setOnClickListener(new ConsentClickListener(this, 3));
                                // Returning here skips the missing-view exception below.
                                return;
                            }
                        }
                    }

                    // This is reached only when progress, textError or toolbar is missing. For
                    // example, a missing textError leaves id3 = R.id.textError, which becomes the
                    // reported ID.
                    id2 = id3;
                }
            }
        }

        // getResourceName gives the full "package:type/entry" name of the missing view's ID for
        // the message.
        String missingId = view.getResources().getResourceName(id2);
        // A missing required view aborts onCreate with this exception, so the activity never shows
        // a partial screen.
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }

    ////////////////////////////////////////
    public final void setLoading(boolean loading) {
        ((LinearProgressIndicator) binding.progress).setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        ((MaterialButton) binding.buttonAccept).setEnabled(loading ^ true);
        ((MaterialButton) binding.buttonCancel).setEnabled(loading ^ true);
        // The error line is hidden only when loading starts. Ending loading does not bring it
        // back, so a later error needs showError again.
        if (loading) {
            ((TextView) binding.textError).setVisibility(View.GONE);
        }

        // While loading, the accept button shows the "enabling" text; otherwise it shows the
        // normal accept label. The privacy button stays enabled in both states.
        MaterialButton button = (MaterialButton) binding.buttonAccept;
        String text;
        if (loading) {
            text = Strings.getString("connect_enabling", R.string.connect_enabling);
        } else {
            text = Strings.getString("connect_consent_accept", R.string.connect_consent_accept);
        }

        button.setText(text);
    }
}
