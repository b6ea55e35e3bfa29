/*
 * Holds the saved state of a suspended MaxSync.markRead call: a ConnectTask, a long delay, the
 * resumed value and a state word used as the label. On resume it sets that word's sign bit and
 * re-enters markRead with itself.
 */
package app.connect.sync;

import app.connect2.ConnectTask;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProxyDelayContinuation extends ContinuationImpl {
    public ConnectTask flow;
    public long delay;
    public Object result;
    public int state;

    public final MaxSync sync;

    public ProxyDelayContinuation(MaxSync maxSync, ContinuationImpl continuation) {
        super(continuation);
        sync = maxSync;
    }

    @Override 
    public final Object invokeSuspend(Object obj) {
        result = obj;
        state |= 0x80000000;
        return sync.markRead(null, 0L, this);
    }
}
