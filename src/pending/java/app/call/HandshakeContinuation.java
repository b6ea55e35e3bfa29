/*
 * Saved state for the static MaxSyncState.handshake, holding a socket client. o stores the resumed
 * value, sets the sign bit of label and re-enters handshake with a null middle argument.
 */
package app.call;

import r9.c_2;

public final class HandshakeContinuation extends c_2 {
    public MaxSocketClient storage;
    public Object result;
    public int label;
    public final MaxSyncState owner;

    public HandshakeContinuation(MaxSyncState maxSyncState, c_2 continuation) {
        super(continuation);
        this.owner = maxSyncState;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return MaxSyncState.handshake(this.owner, null, this);
    }
}
