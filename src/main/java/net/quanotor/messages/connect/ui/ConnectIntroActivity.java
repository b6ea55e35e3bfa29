/*
 * Shows the Connect introduction screen. onCreate inflates the layout, checks that the enable
 * button, privacy button and toolbar exist, and stores them with the root in a PermissionRequester
 * used as the view holder. It then sets the toolbar title and wires navigation, Enable and Privacy
 * to IntroClickListener with indexes 0, 1 and 2.
 */
package net.quanotor.messages.connect.ui;

import androidx.activity.EdgeToEdge;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.calls.Strings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import androidx.core.view.ViewCompat;

import listeners.IntroClickListener;

import messaging.PermissionRequester;

import net.quanotor.messages.R;

import app.tasks.MultiCallback;

import androidx.viewbinding.ViewBindings;
import app.util.AppUtils;

// Introduction screen for Connect with an Enable and a Privacy button.
public final class ConnectIntroActivity extends AppCompatActivity {

    public static final int NONE = 0;

    /**
     * Serves as the view holder here; its root, toolbar and button fields are filled in onCreate
     * before the listeners are attached.
     */
    public PermissionRequester binding;

    ////////////////////////////////////////
    @Override
    public final void onCreate(Bundle bundle) {
        // Edge-to-edge display is enabled before super.onCreate, so it applies when the window is
        // first set up.
        EdgeToEdge.enable(this);
        super.onCreate(bundle);
        View view = getLayoutInflater().inflate(R.layout.activity_connect_intro, null, false);
        // id2 is advanced before each lookup, so the exception names the first required view that
        // is absent.
        int id2 = R.id.buttonEnable;
        MaterialButton buttonEnable = (MaterialButton) ViewBindings.findChildViewById(view, R.id.buttonEnable);
        if (buttonEnable != null) {
            id2 = R.id.buttonPrivacy;
            MaterialButton buttonPrivacy = (MaterialButton) ViewBindings.findChildViewById(view, R.id.buttonPrivacy);
            if (buttonPrivacy != null) {
                LinearLayout root = (LinearLayout) view;
                id2 = R.id.toolbar;
                MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                if (toolbar != null) {
                    // The holder's fields are assigned one by one rather than through a
                    // constructor.
                    PermissionRequester permissionRequester = new PermissionRequester();
                    permissionRequester.buttonEnable = buttonEnable;
                    permissionRequester.buttonPrivacy = buttonPrivacy;
                    permissionRequester.root = root;
                    permissionRequester.toolbar = toolbar;
                    binding = permissionRequester;
                    setContentView(root);
                    // Window insets on the root are handled by MultiCallback with selector 26.
                    ViewCompat.setOnApplyWindowInsetsListener((LinearLayout) binding.root,
                            new MultiCallback(26));
                    MaterialToolbar toolbar2 = (MaterialToolbar) binding.toolbar;
                    toolbar2.setTitle(Strings.getString("connect_title", R.string.connect_title));
                    MaterialToolbar toolbar3 = (MaterialToolbar) binding.toolbar;
                    // The second IntroClickListener argument picks the action: 0 for toolbar
                    // navigation, 1 for Enable and 2 for Privacy.
                    toolbar3.setNavigationOnClickListener(new IntroClickListener(this, 0));
                    MaterialButton buttonEnable2 = (MaterialButton) binding.buttonEnable;
                    buttonEnable2.setOnClickListener(new IntroClickListener(this, 1));
                    MaterialButton buttonPrivacy2 = (MaterialButton) binding.buttonPrivacy;
                    buttonPrivacy2.setOnClickListener(new IntroClickListener(this, 2));
                    return;
                }
            }
        }

        // Reached only when a lookup failed; the full resource name of that ID goes into the
        // message.
        String missingId = view.getResources().getResourceName(id2);
        // A missing required view aborts onCreate with this exception, so the activity never shows
        // a partial screen.
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }

}
