/*
 * Saved state for MaxSyncState.request, holding a timeout in milliseconds and a method name. o
 * stores the resumed value, sets the sign bit of label and re-enters request, which may throw I/O,
 * messenger or API exceptions.
 */
package app.call;

import java.io.IOException;

import messenger.core.MessengerException;
import messenger.max.MaxApiException;
import r9.c_2;

public final class RequestContinuation extends c_2 {
    public long timeoutMs;
    public String method;
    public Object result;
    public int label;
    public final MaxSyncState owner;

    public RequestContinuation(MaxSyncState maxSyncState, c_2 continuation) {
        super(continuation);
        this.owner = maxSyncState;
    }

    @Override
    public final Object o(Object obj) throws IOException, MessengerException, MaxApiException {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.request(null, this);
    }
}
