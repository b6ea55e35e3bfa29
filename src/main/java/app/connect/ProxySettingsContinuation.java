/*
 * Holds the paused state of a ConnectSync.resume call made on a given owner, including a
 * StateResponse reference and an offset. When the awaited value arrives, it stores it in argument
 * and calls resume again with itself.
 */
package app.connect;

import app.api.StateResponse;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProxySettingsContinuation extends ContinuationImpl {
    public final ConnectSync owner;
    public StateResponse settingsRef;
    public long offset;
    public int stateFlags;
    public Object result;
    public Object argument;

    public ProxySettingsContinuation(ConnectSync owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.argument = result;
        this.stateFlags |= Integer.MIN_VALUE;
        // resume is called statically, so the owner is passed explicitly as its first argument.
        return ConnectSync.resume(this.owner, null, this);
    }
}
