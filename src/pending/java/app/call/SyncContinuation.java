/*
 * Saved state for MaxSyncState.sync: a Phone, a string key, a socket client and a timestamp. o
 * stores the resumed value, sets the sign bit of label and calls sync again with two nulls and
 * itself.
 */
package app.call;

import app.chat.model.Phone;
import r9.c_2;

public final class SyncContinuation extends c_2 {
    public Phone state;
    public String key;
    public MaxSocketClient storage;
    public long timestamp;
    public Object result;
    public int label;
    public final MaxSyncState owner;

    public SyncContinuation(MaxSyncState maxSyncState, c_2 continuation) {
        super(continuation);
        this.owner = maxSyncState;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.sync(null, null, this);
    }
}
