/*
 * Holds the saved state of a suspended MaxSync.logFailure call: a ConnectTask, a name, the resumed
 * value and a state word used as the label. On resume it sets that word's sign bit and re-enters
 * logFailure with itself.
 */
package app.connect.sync;

import app.connect2.ConnectTask;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProxyNameContinuation extends ContinuationImpl {
    public ConnectTask flow;
    public String name;
    public Object result;
    public int state;

    public final MaxSync sync;

    public ProxyNameContinuation(MaxSync maxSync, ContinuationImpl continuation) {
        super(continuation);
        sync = maxSync;
    }

    @Override 
    public final Object invokeSuspend(Object obj) {
        result = obj;
        state |= 0x80000000;
        return sync.logFailure(null, null, this);
    }
}
