package app.dialer;

import kotlin.Unit;

import functions.Supplier;

import net.quanotor.messages.dialer.DialerActivity;

/**
 * Runs after SimCallHelper placed a call from the dialer screen: the screen closes when it was
 * opened by a call intent, otherwise it stays (same as androidx.activity.e_2 kind 18).
 */
public final class DialerCallDone implements Supplier {
    public final DialerActivity activity;

    public DialerCallDone(DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object get() {
        if (activity.isDefaultCallIntent()) {
            activity.finish();
        }
        return Unit.INSTANCE;
    }
}
