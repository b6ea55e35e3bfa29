/*
 * Saved state for MaxSocketClient.reconnect: an attempt number, a delay and a start time. o stores
 * the resumed value, sets the sign bit of label and calls reconnect with zeros, a null and itself.
 */
package app.call;

import r9.c_2;

public final class ReconnectContinuation extends c_2 {
    public int attempt;
    public int delay;
    public long startTime;
    public Object result;
    public int label;
    public final MaxSocketClient owner;

    public ReconnectContinuation(MaxSocketClient maxSocketClient, c_2 continuation) {
        super(continuation);
        this.owner = maxSocketClient;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.reconnect(0, null, 0L, this);
    }
}
