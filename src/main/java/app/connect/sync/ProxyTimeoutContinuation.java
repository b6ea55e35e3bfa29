/*
 * Holds the saved state of a suspended MaxConnectManager.updateMaxStatus call: a long delay, the
 * resumed value and the label. On resume it sets the label's sign bit and re-enters
 * updateMaxStatus with itself.
 */
package app.connect.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProxyTimeoutContinuation extends ContinuationImpl {
    public long delay;
    public Object result;
    public int label;

    public final MaxConnectManager manager;

    public ProxyTimeoutContinuation(MaxConnectManager maxConnectManager, ContinuationImpl continuation) {
        super(continuation);
        manager = maxConnectManager;
    }

    @Override 
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= 0x80000000;
        return manager.updateMaxStatus(this);
    }
}
