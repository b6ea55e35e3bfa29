/*
 * Keeps the state of a suspended MaxSyncState.sendBatch call: two saved objects, a SaveResult, a
 * list, a map, the resume value and a step label.
 */
package app.call;

import java.util.ArrayList;
import java.util.Map;

import messenger.core.MessengerException;
import r9.c_2;
import runtime.SaveResult;

public final class BatchContinuation extends c_2 {
    public Object first;
    public Object second;
    public SaveResult request;
    public ArrayList items;
    public Map map;
    public Object result;
    public int label;
    public final MaxSyncState owner;

    public BatchContinuation(MaxSyncState maxSyncState, c_2 continuation) {
        super(continuation);
        this.owner = maxSyncState;
    }

    @Override
    public final Object o(Object obj) throws MessengerException {
        // Setting the sign bit of label flags a re-entry and leaves the step bits intact.
        // sendBatch receives null arguments, so its inputs must come from these fields.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.sendBatch(null, null, this);
    }
}
