/*
 * Saved state for MaxSyncState.loadContacts, holding two objects, a socket client and a callback.
 */
package app.call;

import async.Callback;
import intrinsics.CoroutineSingletons;
import r9.c_2;

public final class ContactContinuation extends c_2 {
    public Object first;
    public MaxSocketClient storage;
    public Object second;
    public Callback callback;
    public Object result;
    public int label;
    public final MaxSyncState owner;

    public ContactContinuation(MaxSyncState maxSyncState, c_2 continuation) {
        super(continuation);
        this.owner = maxSyncState;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The result of loadContacts is discarded and COROUTINE_SUSPENDED is always returned, so
        // the caller always sees this step as still pending.
        this.owner.loadContacts(null, this);
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
