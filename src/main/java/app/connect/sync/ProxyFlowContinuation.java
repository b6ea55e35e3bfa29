/*
 * Holds the saved state of a suspended MaxConnectManager.notifyLoginLost call, which is static, so
 * no receiver is kept. Only a ConnectMessenger, the resumed value and the label are saved;
 * resuming sets the label's sign bit and re-enters notifyLoginLost.
 */
package app.connect.sync;

import app.connect2.ConnectMessenger;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProxyFlowContinuation extends ContinuationImpl {
    public ConnectMessenger flow;
    public Object result;
    public int label;

    public ProxyFlowContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override 
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= 0x80000000;

        MaxConnectManager maxConnectManager = MaxConnectManager.INSTANCE;
        return MaxConnectManager.notifyLoginLost(this);
    }
}
