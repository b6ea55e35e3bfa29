/*
 * Holds the saved state of a suspended MaxConnectManager.syncLogin call: a value, a long delay,
 * the resumed value and the label. On resume it sets the label's sign bit and re-enters syncLogin
 * with itself.
 */
package app.connect.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProxyDelayStepContinuation extends ContinuationImpl {
    public Object value;
    public long delay;
    public Object result;
    public int label;

    public final MaxConnectManager manager;

    public ProxyDelayStepContinuation(MaxConnectManager maxConnectManager, ContinuationImpl continuation) {
        super(continuation);
        manager = maxConnectManager;
    }

    @Override 
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= 0x80000000;
        return manager.syncLogin(null, this);
    }
}
