/*
 * Resumes ConnectSync.refresh. invokeSuspend stores the resumed value in result, flags label and
 * calls refresh again on the same ConnectSync instance, passing itself as the continuation.
 */
package app.connect;

public final class RefreshContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;

    public final ConnectSync connectSync;

    public int label;

    public RefreshContinuation(ConnectSync connectSync, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.connectSync = connectSync;
    }

    @Override // r9.c_2
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        return this.connectSync.refresh(this);
    }
}
