/*
 * Resumption state for MaxSyncState.close. o stores the delivered value, sets the sign bit of
 * label and calls close again with this object.
 */
package app.call;

import r9.c_2;

public final class CloseContinuation extends c_2 {
    public Object result;
    public int label;
    public final MaxSyncState owner;

    public CloseContinuation(MaxSyncState maxSyncState, c_2 continuation) {
        super(continuation);
        this.owner = maxSyncState;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.close(this);
    }
}
