/*
 * Resumption state for MaxSyncState.ping. o stores the value, sets the sign bit of label and
 * re-enters ping with a zero long and itself.
 */
package app.call;

import r9.c_2;

public final class PingContinuation extends c_2 {
    public Object result;
    public int label;
    public final MaxSyncState owner;

    public PingContinuation(MaxSyncState maxSyncState, c_2 continuation) {
        super(continuation);
        this.owner = maxSyncState;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.ping(0L, this);
    }
}
