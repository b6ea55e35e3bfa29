package app.dialer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import functions.Supplier;

import net.quanotor.messages.dialer.DialerActivity;

/**
 * Runs after SimCallHelper placed a call from the dialer screen: the screen closes when it was
 * opened by a call intent, otherwise it stays (same as androidx.activity.e_2 kind 18). It is
 * both callback types SimCallHelper may take (Function0 / functions.Supplier).
 */
public final class DialerCallDone implements Function0<Object>, Supplier {
    public final DialerActivity activity;

    public DialerCallDone(DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        if (activity.isDefaultCallIntent()) {
            activity.finish();
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object get() {
        return invoke();
    }
}
