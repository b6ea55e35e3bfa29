/*
 * Keeps the enabled flag and the result of an executeRequest call that has suspended on its
 * ConnectSync owner. When the awaited value arrives, it sets the resume marker and calls
 * executeRequest on that owner with itself.
 */
package app.connect;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Coroutine continuation for {@link ConnectSync#executeRequest}. */
public final class ProxyToggleContinuation extends ContinuationImpl {
    public final ConnectSync owner;
    public boolean enabled;
    public Object result;
    public int stateFlags;

    public ProxyToggleContinuation(ConnectSync owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateFlags |= Integer.MIN_VALUE;
        return this.owner.executeRequest(false, null, this);
    }
}
