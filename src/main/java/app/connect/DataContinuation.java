/*
 * Carries the state of a suspended ConnectSync.countPendingTasks call in its fields. invokeSuspend
 * records the resumed value in result, flags label and calls countPendingTasks again with this
 * object, passing null as the first argument.
 */
package app.connect;

import java.util.Iterator;

import app.api.SimPace;

public final class DataContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public SimPace simPace;

    public long count;

    public Object result;

    public int label;

    public Iterator iterator;

    public Object item;

    public DataContinuation(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }

    @Override // r9.c_2
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        ConnectSync connectSync = ConnectSync.instance;
        return ConnectSync.countPendingTasks(null, this);
    }
}
