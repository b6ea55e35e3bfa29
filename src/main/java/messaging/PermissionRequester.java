/*
 * Plain holder of the intro screen's buttons, toolbar and root. The fields are mutable and stay
 * null until the screen assigns them.
 */
package messaging;

import android.widget.LinearLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/** View holder of activity_connect_intro (filled by ConnectIntroActivity.onCreate). */
public final class PermissionRequester {
    public MaterialButton buttonEnable;
    public MaterialButton buttonPrivacy;
    public LinearLayout root;
    public MaterialToolbar toolbar;
}
