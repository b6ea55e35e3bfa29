package app.callfilter;

import app.callfilter2.CallFilterHelper;

/**
 * State machine holding getCallFilterSubtitle's suspended locals between resumptions.
 */
public final class CallFilterContinuation extends r9.c_2 {
    public Object status;
    public CallFilterMode state;
    public int label;
    public final CallFilterHelper helper;

    public CallFilterContinuation(CallFilterHelper callFilterHelper, r9.c_2 continuation) {
        super(continuation);
        this.helper = callFilterHelper;
    }

    @Override
    public final Object o(Object obj) {
        // Stores the resumed result so the suspend function can read it on re-entry.
        this.status = obj;
        // Marks the call as resumed before re-entering the suspend function
        this.label |= Integer.MIN_VALUE;
        return this.helper.getCallFilterSubtitle(this);
    }
}
