/*
 * Saved state for MaxSyncState.sendHeaders, holding an insertion-ordered map of headers. o stores
 * the resumed value, sets the sign bit of label and calls sendHeaders again with nulls and itself.
 */
package app.call;

import java.io.IOException;
import java.util.LinkedHashMap;

import r9.c_2;

public final class LinkedMapContinuation extends c_2 {
    public LinkedHashMap headers;
    public Object result;
    public int label;
    public final MaxSyncState owner;

    public LinkedMapContinuation(MaxSyncState maxSyncState, c_2 continuation) {
        super(continuation);
        this.owner = maxSyncState;
    }

    @Override
    public final Object o(Object obj) throws IOException {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.sendHeaders(null, null, this);
    }
}
