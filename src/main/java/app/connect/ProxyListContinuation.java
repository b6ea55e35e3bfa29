/*
 * Holds the paused local state of a suspending ConnectSync.poll call: two flags, an item list, a
 * list reference, an owner and an optional limit. invokeSuspend records the result and calls poll
 * again with itself.
 */
package app.connect;

import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProxyListContinuation extends ContinuationImpl {
    public boolean flagA;
    public List items;
    public boolean flagB;
    public Object listRef;
    public Object owner;
    public Integer limit;
    public Object value;
    public int stateFlags;

    public ProxyListContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        // The sign bit is the Kotlin state-machine marker for a resumed continuation.
        this.stateFlags |= Integer.MIN_VALUE;
        ConnectSync sync = ConnectSync.instance;
        return ConnectSync.poll(null, false, false, this);
    }
}
