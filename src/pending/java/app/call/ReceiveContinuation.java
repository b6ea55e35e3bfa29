/*
 * Resumption state for MaxSyncState.receive. o records the resumed value, sets the sign bit of
 * label and calls receive again with a null first argument.
 */
package app.call;

import r9.c_2;

public final class ReceiveContinuation extends c_2 {
    public Object result;
    public int label;
    public final MaxSyncState owner;

    public ReceiveContinuation(MaxSyncState maxSyncState, c_2 continuation) {
        super(continuation);
        this.owner = maxSyncState;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.receive(null, this);
    }
}
