/*
 * Holds the saved state of a suspended MaxInboxSync.runSync call: a Mutex, a ConnectMessenger, a
 * value, a flag, the resumed value and the label. On resume it sets the label's sign bit, marking
 * a resumed frame, and re-enters runSync with itself.
 */
package app.connect.sync;

import app.connect2.ConnectMessenger;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.sync.Mutex;

public final class ServiceCallContinuation extends ContinuationImpl {
    public Mutex mutex;
    public ConnectMessenger messenger;
    public Object value;
    public boolean flag;
    public Object result;
    public int label;

    public final MaxInboxSync inboxSync;

    public ServiceCallContinuation(MaxInboxSync maxInboxSync, ContinuationImpl continuation) {
        super(continuation);
        inboxSync = maxInboxSync;
    }

    @Override 
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= 0x80000000;
        return inboxSync.runSync(this);
    }
}
