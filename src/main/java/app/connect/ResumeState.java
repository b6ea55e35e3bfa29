/*
 * Coroutine continuation for ConnectSync.sync. invokeSuspend records the value it is resumed with,
 * flags label, and passes this object back into sync along with null and 0L.
 */
package app.connect;

import java.util.Map;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeState extends ContinuationImpl {
    public Object savedObject;
    public Map savedMap;
    public Object savedValue;
    public long savedLong;
    public Object result;
    public int label;
    public final ConnectSync owner;

    public ResumeState(ConnectSync owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit follows the Kotlin coroutine convention for marking a continuation that is
        // being resumed rather than freshly created.
        label |= Integer.MIN_VALUE;
        return owner.sync(null, 0L, this);
    }
}
