/*
 * Saved state for MaxSyncState.connect, holding a socket client, a string key, a deadline and a
 * start time. o stores the resumed value, sets the sign bit of label and re-enters connect with a
 * null first argument, passing on the messenger, API and QR-expiry exceptions.
 */
package app.call;

import messenger.core.MessengerException;
import messenger.max.MaxApiException;
import r9.c_2;

public final class ConnectContinuation extends c_2 {
    public MaxSocketClient storage;
    public String key;
    public long deadline;
    public long startTime;
    public Object result;
    public int label;
    public final MaxSyncState owner;

    public ConnectContinuation(MaxSyncState maxSyncState, c_2 continuation) {
        super(continuation);
        this.owner = maxSyncState;
    }

    @Override
    public final Object o(Object obj) throws MessengerException, MaxApiException, QrExpiredException {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.connect(null, this);
    }
}
