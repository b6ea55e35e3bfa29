/*
 * Holds the saved state of a suspended MaxSync.hasUnreadMarks call: a value, a shared IntRef
 * counter, an iterator, the resumed value and a state word used as the label. On resume it sets
 * the sign bit and re-enters hasUnreadMarks.
 */
package app.connect.sync;

import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProxyListContinuation extends ContinuationImpl {
    public Object value;
    public kotlin.jvm.internal.Ref.IntRef cur;
    public Iterator iterator;
    public Object result;
    public int state;

    public final MaxSync sync;

    public ProxyListContinuation(MaxSync maxSync, ContinuationImpl continuation) {
        super(continuation);
        sync = maxSync;
    }

    @Override 
    public final Object invokeSuspend(Object obj) {
        result = obj;
        state |= 0x80000000;
        return sync.hasUnreadMarks(null, null, this);
    }
}
