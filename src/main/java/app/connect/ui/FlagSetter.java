/*
 * Zero-argument callback that steps a LimitViews value through LimitDialogs.adjustValue: kind 0
 * passes +1 and every other kind passes -1, so one class serves both directions.
 */
package app.connect.ui;

import app.connect.dialogs.LimitDialogs;
import app.connect.dialogs.LimitViews;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FlagSetter implements Function0 {
    public final int kind;
    public final LimitViews target;

    public FlagSetter(LimitViews st, int k) {
        super();
        kind = k;
        target = st;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                final LimitViews target1 = target;
                final LimitViews st8 = target1;
                final int l = 1;

                // Each call applies exactly one step and returns Unit; this class does no range
                // checking itself.
                LimitDialogs.adjustValue(st8, l);
                return Unit.INSTANCE;
            default:
                final LimitViews target2 = target;
                final LimitViews st9 = target2;
                final int i2 = -1;

                LimitDialogs.adjustValue(st9, i2);
                return Unit.INSTANCE;
        }
    }
}
