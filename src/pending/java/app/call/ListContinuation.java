/*
 * Saved state for MaxSyncState.loadList, holding a long id and a list. After storing the value and
 * setting the sign bit of label, o re-enters loadList with a null, a zero int and itself.
 */
package app.call;

import java.util.ArrayList;

import r9.c_2;

public final class ListContinuation extends c_2 {
    public long id;
    public ArrayList items;
    public Object result;
    public int label;
    public final MaxSyncState owner;

    public ListContinuation(MaxSyncState maxSyncState, c_2 continuation) {
        super(continuation);
        this.owner = maxSyncState;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadList(null, 0, this);
    }
}
