/*
 * Collects a flow for WaConnectActivity, with the constructor's mode choosing how each value is
 * handled: mode 0 expects Booleans and finishes the activity when false arrives, and any other
 * mode expects AuthState values and passes each to applyState.
 */
package app.connect.ui;

import app.chat.model.AuthState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import net.quanotor.messages.connect.ui.WaConnectActivity;

public final class ConnectActivityCallback implements FlowCollector {
    public final int mode;
    public final WaConnectActivity activity;

    public ConnectActivityCallback(WaConnectActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        int i = this.mode;
        Unit unit = Unit.INSTANCE;
        WaConnectActivity waConnectActivity = this.activity;
        // emit never suspends; it acts on the value and returns Unit at once. A value of the wrong
        // type for the mode throws ClassCastException.
        switch (i) {
            case 0:
                if (!((Boolean) obj).booleanValue()) {
                    waConnectActivity.finish();
                }
                return unit;
            default:
                AuthState authState = (AuthState) obj;
                int i2 = WaConnectActivity.INITIAL_VALUE;
                waConnectActivity.applyState(authState);
                return unit;
        }
    }
}
