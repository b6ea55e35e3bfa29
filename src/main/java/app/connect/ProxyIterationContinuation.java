/*
 * Holds the paused local state of a suspending ConnectSync.reset call: an iterator, a list
 * reference, an index and the resumed value. On resume, invokeSuspend stores the result and calls
 * reset again with itself as the continuation.
 */
package app.connect;

import java.util.Iterator;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProxyIterationContinuation extends ContinuationImpl {
    public Iterator iterator;
    public Object listRef;
    public Object value;
    public long index;
    public int stateFlags;

    public ProxyIterationContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        // Sets the sign bit of the flags. In the Kotlin coroutine state machine this marks the
        // continuation as being resumed.
        this.stateFlags |= Integer.MIN_VALUE;
        ConnectSync sync = ConnectSync.instance;
        return ConnectSync.reset(null, this);
    }
}
