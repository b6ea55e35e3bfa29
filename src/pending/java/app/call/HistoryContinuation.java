/*
 * Saved state for MaxSyncState.loadHistory: a socket client, a Long id, a HashMap and an iterator
 * kept across the suspension. o stores the resumed value, sets the sign bit of label and re-enters
 * loadHistory with this object.
 */
package app.call;

import java.util.HashMap;
import java.util.Iterator;

import r9.c_2;

public final class HistoryContinuation extends c_2 {
    public MaxSocketClient storage;
    public Long id;
    public HashMap map;
    public Iterator iterator;
    public Object result;
    public int label;
    public final MaxSyncState owner;

    public HistoryContinuation(MaxSyncState maxSyncState, c_2 continuation) {
        super(continuation);
        this.owner = maxSyncState;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadHistory(null, this);
    }
}
