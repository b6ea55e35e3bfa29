package bindings;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/** Views of layout/activity_connect_settings, in the order ConnectSettingsActivity passes them. */
public final class ConnectSettingsBinding {
    public final LinearLayout root;
    public final MaterialButton batteryButton;
    public final ImageView batteryIcon;
    public final TextView batteryText;
    public final MaterialCardView cardMessengers;
    public final LinearLayout rootLayout;
    public final TextView maxValue;
    public final TextView pollValue;
    public final LinearLayout rowDeleteAccount;
    public final LinearLayout rowMax;
    public final LinearLayout rowPoll;
    public final LinearLayout rowSwitchOff;
    public final LinearLayout rowTestNumber;
    public final LinearLayout rowUnlink;
    public final LinearLayout rowWa;
    public final TextView testNumberValue;
    public final MaterialToolbar toolbar;
    public final TextView waValue;

    public ConnectSettingsBinding(LinearLayout root, MaterialButton batteryButton, ImageView batteryIcon,
            TextView batteryText, MaterialCardView cardMessengers, LinearLayout rootLayout, TextView maxValue,
            TextView pollValue, LinearLayout rowDeleteAccount, LinearLayout rowMax, LinearLayout rowPoll,
            LinearLayout rowSwitchOff, LinearLayout rowTestNumber, LinearLayout rowUnlink, LinearLayout rowWa,
            TextView testNumberValue, MaterialToolbar toolbar, TextView waValue) {
        this.root = root;
        this.batteryButton = batteryButton;
        this.batteryIcon = batteryIcon;
        this.batteryText = batteryText;
        this.cardMessengers = cardMessengers;
        this.rootLayout = rootLayout;
        this.maxValue = maxValue;
        this.pollValue = pollValue;
        this.rowDeleteAccount = rowDeleteAccount;
        this.rowMax = rowMax;
        this.rowPoll = rowPoll;
        this.rowSwitchOff = rowSwitchOff;
        this.rowTestNumber = rowTestNumber;
        this.rowUnlink = rowUnlink;
        this.rowWa = rowWa;
        this.testNumberValue = testNumberValue;
        this.toolbar = toolbar;
        this.waValue = waValue;
    }
}
