/*
 * Holds the consent screen's views as final fields; the constructor stores what it is given
 * without checking for null.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/** View holder of activity_connect_consent, in the order ConnectConsentActivity passes them. */
public final class ConnectConsentBinding {
    public final LinearLayout root;
    public final MaterialButton buttonAccept;
    public final MaterialButton buttonCancel;
    public final MaterialButton buttonPrivacy;
    public final LinearLayout container;
    public final LinearProgressIndicator progress;
    public final TextView textError;
    public final MaterialToolbar toolbar;

    /**
     * buttonAccept, buttonCancel and buttonPrivacy are three MaterialButton parameters in a row,
     * so a mix-up among them compiles and only shows as a button running the wrong action. root
     * and container are both LinearLayouts, so the same holds for that pair.
     */
    public ConnectConsentBinding(LinearLayout root, MaterialButton buttonAccept, MaterialButton buttonCancel,
            MaterialButton buttonPrivacy, LinearLayout container, LinearProgressIndicator progress,
            TextView textError, MaterialToolbar toolbar) {
        this.root = root;
        this.buttonAccept = buttonAccept;
        this.buttonCancel = buttonCancel;
        this.buttonPrivacy = buttonPrivacy;
        this.container = container;
        this.progress = progress;
        this.textError = textError;
        this.toolbar = toolbar;
    }
}
