package app.connect.ui;

import android.content.DialogInterface;

import app.chat.SmsLoadCoroutine;
import app.connect.ConnectSettings;
import app.connect.WaChannelType;
import app.connect2.ConnectSim;
import app.connect.sync2.WaConnectManager;
import app.calllog.CallLogRow;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * One listener class for two dialogs. Variant 0 is built by the (fragment, id, sim) constructor;
 * variant 1 by the (id, channel, row) constructor. value and extra are cast by variant, so their
 * types must match the constructor used.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int variant;
    public final long accountId;
    public final Object value;
    public final Object extra;

    public DialogClickListener(long accountId, WaChannelType waChannelType, CallLogRow callLogRow) {
        this.variant = 1;
        this.accountId = accountId;
        this.value = waChannelType;
        this.extra = callLogRow;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int variant = this.variant;
        Object obj = this.extra;
        Object obj2 = this.value;
        switch (variant) {
            case 0:
                ConnectFragment connectFragment = (ConnectFragment) obj2;
                ConnectSim connectSim = (ConnectSim) obj;
                // Runs the SMS load in the fragment's lifecycle scope so it stops with the view.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(connectFragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SmsLoadCoroutine(this.accountId, connectSim, connectFragment, null, 4));
                return;
            default:
                WaChannelType waChannelType = (WaChannelType) obj2;
                CallLogRow callLogRow = (CallLogRow) obj;
                // Saves the inbound setting before activating the manager, then refreshes so the
                // UI reflects both.
                ConnectSettings.setWaInbound(this.accountId, waChannelType, true);
                WaConnectManager waConnectManager = WaConnectManager.INSTANCE;
                WaConnectManager.setActive(true);
                ((ConnectFragment) callLogRow.fragment).refreshUi();
                return;
        }
    }

    public DialogClickListener(ConnectFragment connectFragment, long accountId, ConnectSim connectSim) {
        this.variant = 0;
        this.value = connectFragment;
        this.accountId = accountId;
        this.extra = connectSim;
    }
}
