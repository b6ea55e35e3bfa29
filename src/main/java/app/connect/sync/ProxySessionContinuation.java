/*
 * Holds the saved state of a suspended MaxConnectManager.logout call: a Mutex kept across the
 * suspension, the resumed value and the label. On resume it sets the label's sign bit and
 * re-enters logout with itself.
 */
package app.connect.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.sync.Mutex;

public final class ProxySessionContinuation extends ContinuationImpl {
    public Mutex session;
    public Object result;
    public int label;

    public final MaxConnectManager manager;

    public ProxySessionContinuation(MaxConnectManager maxConnectManager, ContinuationImpl continuation) {
        super(continuation);
        manager = maxConnectManager;
    }

    @Override 
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= 0x80000000;
        return manager.logout(this);
    }
}
