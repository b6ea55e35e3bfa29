/*
 * Holds the saved state of a suspended MaxSync.removeStale call: a value, a long delay, the
 * resumed value and the label. Resuming sets the label's sign bit and re-enters removeStale with
 * itself.
 */
package app.connect.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProxyValueContinuation extends ContinuationImpl {
    public Object value;
    public long delay;
    public Object result;
    public int label;

    public final MaxSync sync;

    public ProxyValueContinuation(MaxSync maxSync, ContinuationImpl continuation) {
        super(continuation);
        sync = maxSync;
    }

    @Override 
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= 0x80000000;
        return sync.removeStale(null, this);
    }
}
