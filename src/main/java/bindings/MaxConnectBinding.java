package bindings;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** Views of layout/activity_max_connect, in the order MaxConnectActivity passes them. */
public final class MaxConnectBinding {
    public final LinearLayout root;
    public final MaterialButton buttonAccept;
    public final MaterialButton buttonCancel;
    public final MaterialButton buttonProxy;
    public final LinearLayout consentPanel;
    public final LinearLayout loginPanel;
    public final TextView loginStatus;
    public final LinearLayout rootLayout;
    public final LinearLayout passwordGroup;
    public final TextInputEditText passwordInput;
    public final TextInputLayout passwordLayout;
    public final MaterialButton passwordSend;
    public final LinearProgressIndicator progress;
    public final ImageView qrImage;
    public final ProgressBar qrProgress;
    public final MaterialToolbar toolbar;

    public MaxConnectBinding(LinearLayout root, MaterialButton buttonAccept, MaterialButton buttonCancel,
            MaterialButton buttonProxy, LinearLayout consentPanel, LinearLayout loginPanel, TextView loginStatus,
            LinearLayout rootLayout, LinearLayout passwordGroup, TextInputEditText passwordInput,
            TextInputLayout passwordLayout, MaterialButton passwordSend, LinearProgressIndicator progress,
            ImageView qrImage, ProgressBar qrProgress, MaterialToolbar toolbar) {
        this.root = root;
        this.buttonAccept = buttonAccept;
        this.buttonCancel = buttonCancel;
        this.buttonProxy = buttonProxy;
        this.consentPanel = consentPanel;
        this.loginPanel = loginPanel;
        this.loginStatus = loginStatus;
        this.rootLayout = rootLayout;
        this.passwordGroup = passwordGroup;
        this.passwordInput = passwordInput;
        this.passwordLayout = passwordLayout;
        this.passwordSend = passwordSend;
        this.progress = progress;
        this.qrImage = qrImage;
        this.qrProgress = qrProgress;
        this.toolbar = toolbar;
    }
}
