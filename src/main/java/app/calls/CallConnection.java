/*
 * Telecom connection that answers each framework request by changing its own state. Answer and
 * unhold make it active, and hold puts it on hold. Disconnect and reject mark it disconnected with
 * a cause code and then destroy it.
 */
package app.calls;

import android.telecom.Connection;
import android.telecom.DisconnectCause;

public final class CallConnection extends Connection {
    @Override // android.telecom.Connection
    public final void onAnswer() {
        super.onAnswer();
        setActive();
    }

    @Override // android.telecom.Connection
    public final void onDisconnect() {
        super.onDisconnect();
        setDisconnected(new DisconnectCause(2));
        // Destroyed only after the disconnected state is set, so that state is reported before the
        // connection is released.
        destroy();
    }

    @Override // android.telecom.Connection
    public final void onHold() {
        super.onHold();
        setOnHold();
    }

    @Override // android.telecom.Connection
    public final void onReject() {
        super.onReject();
        setDisconnected(new DisconnectCause(6));
        destroy();
    }

    @Override // android.telecom.Connection
    public final void onUnhold() {
        super.onUnhold();
        setActive();
    }
}
