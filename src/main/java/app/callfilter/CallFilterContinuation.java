/*
 * Holds the suspended state of CallFilterHelper.getCallFilterSubtitle. status keeps the value the
 * coroutine resumes with, and invokeSuspend re-enters that same method through the helper. It
 * passes this continuation along, so the method can read label and status to continue.
 */
package app.callfilter;

import app.callfilter2.CallFilterHelper;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallFilterContinuation extends ContinuationImpl {
    public Object status;
    public CallFilterMode state;
    public int label;
    public final CallFilterHelper helper;

    public CallFilterContinuation(CallFilterHelper callFilterHelper, Continuation continuation) {
        super(continuation);
        this.helper = callFilterHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.status = obj;
        // Marks the call as resumed before re-entering the suspend function
        this.label |= Integer.MIN_VALUE;
        return this.helper.getCallFilterSubtitle(this);
    }
}
