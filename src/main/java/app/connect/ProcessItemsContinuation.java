/*
 * Resumes ConnectSync.processItems, keeping index and iterator across the suspension.
 * invokeSuspend saves the resumed value in result, flags label and re-enters processItems on the
 * captured ConnectSync, passing null as the first argument.
 */
package app.connect;

import java.util.Iterator;

public final class ProcessItemsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;

    public int label;

    public final ConnectSync connectSync;

    public int index;

    public Iterator iterator;

    public ProcessItemsContinuation(ConnectSync connectSync, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.connectSync = connectSync;
    }

    @Override // r9.c_2
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        return this.connectSync.processItems(null, this);
    }
}
