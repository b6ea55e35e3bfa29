/*
 * Handles a dialog button press that turns on inbound handling for one account and category. It
 * stores that setting, records when the account's inbox marker was first set, calls
 * MaxConnectManager.setMaxEnabled(true) and refreshes the connect screen. The button index is
 * ignored, so any button wired to this listener has the same effect.
 */
package app.connect.ui;

import android.content.DialogInterface;

import app.connect.ChannelType;
import app.connect.ConnectSettings;
import app.calllog.CallLogRow;
import app.connect.sync.MaxConnectManager;
import app.connect2.ConnectMessenger;
import kotlin.jvm.internal.Intrinsics;

public final class InboxMarkerDialogListener implements DialogInterface.OnClickListener {
    public final long accountId;
    public final ConnectMessenger account;
    public final ChannelType category;
    public final CallLogRow presenter;

    public InboxMarkerDialogListener(long j, ChannelType channelType, ConnectMessenger connectMessenger, CallLogRow presenter) {
        this.accountId = j;
        this.category = channelType;
        this.account = connectMessenger;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ConnectSettings.setMaxInbound(this.accountId, this.category, true);
        String str = this.account.accountId;
        Intrinsics.checkNotNullParameter(str, "accountId");
        // The timestamp is written only when none is stored (read back as 0), so repeated
        // confirmations keep the first time.
        if (ConnectSettings.getPrefs().getLong("max_inbox_marker_".concat(str), 0L) == 0) {
            long currentTimeMillis = System.currentTimeMillis();
            ConnectSettings.getPrefs().edit().putLong("max_inbox_marker_".concat(str), currentTimeMillis).apply();
        }
        MaxConnectManager.INSTANCE.getClass();
        MaxConnectManager.setMaxEnabled(true);
        ((ConnectFragment) this.presenter.fragment).refreshUi();
    }
}
