package app.connect;

/**
 * Keeps a suspended fetchFcmToken call's state; resuming re-enters fetchFcmToken with this object.
 */
public final class FetchFcmTokenContinuation extends r9.c_2 {
    public Object result;

    public final ConnectSettings connectSettings;

    public int label;

    public FetchFcmTokenContinuation(ConnectSettings connectSettings, r9.c_2 continuation) {
        super(continuation);
        this.connectSettings = connectSettings;
    }

    @Override // r9.c_2
    public final Object o(Object obj) {
        this.result = obj;
        // Sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        return this.connectSettings.fetchFcmToken(this);
    }
}
