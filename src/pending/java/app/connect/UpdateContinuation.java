/*
 * Resumes ConnectSettings.update. o stores the resumed value in result, flags label and calls
 * update again on the captured settings, with itself as the continuation.
 */
package app.connect;

public final class UpdateContinuation extends r9.c_2 {
    public Object result;

    public final ConnectSettings connectSettings;

    public int label;

    public UpdateContinuation(ConnectSettings connectSettings, r9.c_2 continuation) {
        super(continuation);
        this.connectSettings = connectSettings;
    }

    @Override // r9.c_2
    public final Object o(Object obj) {
        this.result = obj;
        // Sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        return this.connectSettings.update(this);
    }
}
