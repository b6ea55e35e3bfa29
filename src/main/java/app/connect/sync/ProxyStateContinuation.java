/*
 * Holds the saved state of a suspended MaxConnectManager.reconcileLogin call: a Contact, the
 * resumed value and the label. On resume it sets the label's sign bit, marking a resumed frame,
 * and re-enters reconcileLogin with itself.
 */
package app.connect.sync;

import app.chat.model.Contact;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProxyStateContinuation extends ContinuationImpl {
    public Contact contact;
    public Object result;
    public int label;

    public final MaxConnectManager manager;

    public ProxyStateContinuation(MaxConnectManager maxConnectManager, ContinuationImpl continuation) {
        super(continuation);
        manager = maxConnectManager;
    }

    @Override 
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= 0x80000000;
        return manager.reconcileLogin(null, this);
    }
}
