package app.connect;

/**
 * Keeps a suspended refresh call's state; resuming re-enters refresh with this object.
 */
public final class RefreshContinuation extends r9.c_2 {
    public Object result;

    public final ConnectSync connectSync;

    public int label;

    public RefreshContinuation(ConnectSync connectSync, r9.c_2 continuation) {
        super(continuation);
        this.connectSync = connectSync;
    }

    @Override // r9.c_2
    public final Object o(Object obj) {
        this.result = obj;
        // Sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        return this.connectSync.refresh(this);
    }
}
