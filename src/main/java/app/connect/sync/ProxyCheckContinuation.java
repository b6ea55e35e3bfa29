/*
 * Holds the saved state of a suspended EventCollector.collectEvent call: the value it resumed with
 * and its label. On resume it sets the label's sign bit, which the callee's state machine reads as
 * a resume of this frame, and re-enters collectEvent with itself.
 */
package app.connect.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProxyCheckContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public final EventCollector collector;

    public ProxyCheckContinuation(EventCollector eventCollector, Continuation continuation) {
        super(continuation);
        collector = eventCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= 0x80000000;
        return collector.collectEvent(null, this);
    }
}
