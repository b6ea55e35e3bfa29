/*
 * Saved state for MaxSyncState.send, holding a socket client, a token and a payload string. o
 * stores the resumed value, sets the sign bit of label and re-enters send with three nulls.
 */
package app.call;

import r9.c_2;

public final class SendContinuation extends c_2 {
    public MaxSocketClient session;
    public String token;
    public String payload;
    public Object result;
    public int label;
    public final MaxSyncState owner;

    public SendContinuation(MaxSyncState maxSyncState, c_2 continuation) {
        super(continuation);
        this.owner = maxSyncState;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.send(null, null, null, this);
    }
}
