/*
 * Saved state for the static MaxSyncState.sendParams, holding a parameter map and a start time. o
 * stores the resumed value, sets the sign bit of label and re-enters sendParams with the owner.
 */
package app.call;

import java.util.Map;

import r9.c_2;

public final class MapContinuation extends c_2 {
    public Map params;
    public long startTime;
    public Object result;
    public int label;
    public final MaxSyncState owner;

    public MapContinuation(MaxSyncState maxSyncState, c_2 continuation) {
        super(continuation);
        this.owner = maxSyncState;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return MaxSyncState.sendParams(this.owner, null, this);
    }
}
