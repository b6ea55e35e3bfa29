/*
 * Resumes ConnectSettings.fetchFcmToken. invokeSuspend keeps the resumed value in result, flags
 * label and calls fetchFcmToken again on the same settings object, with itself as the
 * continuation.
 */
package app.connect;

public final class FetchFcmTokenContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;

    public final ConnectSettings connectSettings;

    public int label;

    public FetchFcmTokenContinuation(ConnectSettings connectSettings, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.connectSettings = connectSettings;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        return this.connectSettings.fetchFcmToken(this);
    }
}
