/*
 * Holds the suspended state of PermissionRequester.savePending between resumptions: the label, the
 * last result and the saved name.
 */
package app.calls;

import n8.PermissionRequester;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationState extends ContinuationImpl {
    public Object result;
    public int label;
    public final PermissionRequester outer;
    public String savedName;

    public ContinuationState(PermissionRequester permissionRequester, ContinuationImpl continuation) {
        super(continuation);
        this.outer = permissionRequester;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit flags that this object is being resumed before savePending is
        // re-entered with it.
        this.label |= Integer.MIN_VALUE;
        return PermissionRequester.savePending(this.outer, null, this);
    }
}
