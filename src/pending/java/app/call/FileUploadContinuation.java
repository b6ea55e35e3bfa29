/*
 * Saved state for the static MaxSyncState.uploadFile, holding a long id and a Failure. o stores
 * the resumed value, sets the sign bit of label and re-enters uploadFile with the owner and
 * itself.
 */
package app.call;

import r9.c_2;
import runtime.Failure;

public final class FileUploadContinuation extends c_2 {
    public long id;
    public Failure request;
    public Object result;
    public int label;
    public final MaxSyncState owner;

    public FileUploadContinuation(MaxSyncState maxSyncState, c_2 continuation) {
        super(continuation);
        this.owner = maxSyncState;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return MaxSyncState.uploadFile(this.owner, this);
    }
}
