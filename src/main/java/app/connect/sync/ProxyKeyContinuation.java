/*
 * Holds the saved state of a suspended MaxSync.processOutbound call: a Serializable key, a value,
 * a long delay, the resumed value and the label. On resume it sets the label's sign bit and
 * re-enters processOutbound with itself.
 */
package app.connect.sync;

import java.io.Serializable;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProxyKeyContinuation extends ContinuationImpl {
    public Serializable key;
    public Object value;
    public long delay;
    public Object result;
    public int label;

    public final MaxSync sync;

    public ProxyKeyContinuation(MaxSync maxSync, ContinuationImpl continuation) {
        super(continuation);
        sync = maxSync;
    }

    @Override 
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= 0x80000000;
        return sync.processOutbound(null, 0L, this);
    }
}
