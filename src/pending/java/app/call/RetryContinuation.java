/*
 * Saved state for MaxSyncState.retry, holding an int index and one saved object. o stores the
 * resumed value, sets the sign bit of label and calls retry with zero and itself.
 */
package app.call;

import r9.c_2;

public final class RetryContinuation extends c_2 {
    public int index;
    public Object first;
    public Object result;
    public int label;
    public final MaxSyncState owner;

    public RetryContinuation(MaxSyncState maxSyncState, c_2 continuation) {
        super(continuation);
        this.owner = maxSyncState;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.retry(0, this);
    }
}
