/*
 * Holds the saved state of a suspended MaxConnectManager.findMaxAccount call: only the resumed
 * value and the label. On resume it sets the label's sign bit and re-enters findMaxAccount with
 * itself.
 */
package app.connect.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProxyStepContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public final MaxConnectManager manager;

    public ProxyStepContinuation(MaxConnectManager maxConnectManager, ContinuationImpl continuation) {
        super(continuation);
        manager = maxConnectManager;
    }

    @Override 
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= 0x80000000;
        return manager.findMaxAccount(this);
    }
}
