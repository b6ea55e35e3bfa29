package app.connect.ui;

import android.text.Editable;
import android.view.View;

import app.calls.Strings;
import app.connect.sync.MaxConnectManager;
import app.connect.sync.ProxyConnectionManager;
import app.regex.ConnectUi;
import kotlin.text.StringsKt;
import net.quanotor.messages.App;
import net.quanotor.messages.R;
import net.quanotor.messages.connect.ui.MaxConnectActivity;

/**
 * Buttons of the Max link screen, by type: 0 back and 1 cancel close it, 2 accepts the consent
 * (max_consent_version) and shows the login panel, 3 sends the 2FA password to the Max client,
 * 4 opens the Max proxy dialog (its label is redrawn by androidx.activity.e_2 kind 12). The Max
 * counterpart of ConnectClickListener (WhatsApp), written from MaxConnectActivity.
 */
public final class MaxClickListener implements View.OnClickListener {
    public final MaxConnectActivity activity;
    public final int type;

    public MaxClickListener(MaxConnectActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        MaxConnectActivity act = this.activity;
        switch (this.type) {
            case 0:
            case 1:
                act.finish();
                return;
            case 2:
                App.getContext().getSharedPreferences("connect", 0).edit().putInt("max_consent_version", 1).commit();
                act.showLoginPanel();
                return;
            case 3: {
                Editable text = act.binding.passwordInput.getText();
                String password = text != null ? StringsKt.trim(text.toString()).toString() : "";
                if (password.isEmpty()) {
                    act.binding.passwordLayout.setError(Strings.getString("connect_max_password_empty", R.string.connect_max_password_empty));
                    return;
                }
                act.binding.passwordLayout.setError(null);
                // Disabled until the next AwaitingPassword state (ConnectStateObserver) enables it.
                act.binding.passwordSend.setEnabled(false);
                MaxConnectManager.INSTANCE.client().password(password);
                return;
            }
            default:
                ConnectUi.showConnectProxyDialog(act, act, ProxyConnectionManager.INSTANCE, new androidx.activity.e_2(12, act));
                return;
        }
    }
}
