/*
 * Holds the saved state of a suspended MaxSync.logMaxResult call: a Context, a ConnectTask, a
 * flag, the resumed value and the label. On resume it sets the label's sign bit, marking a resumed
 * frame, and re-enters logMaxResult with itself.
 */
package app.connect.sync;

import android.content.Context;

import app.connect2.ConnectTask;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProxyContextContinuation extends ContinuationImpl {
    public Context context;
    public ConnectTask task;
    public boolean flag;
    public Object result;
    public int label;

    public final MaxSync sync;

    public ProxyContextContinuation(MaxSync maxSync, ContinuationImpl continuation) {
        super(continuation);
        sync = maxSync;
    }

    @Override 
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= 0x80000000;
        return sync.logMaxResult(null, null, false, null, null, this);
    }
}
