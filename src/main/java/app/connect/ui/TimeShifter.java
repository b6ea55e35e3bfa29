/*
 * Zero-argument callback that steps the value in PauseViews: kind 0 adds 60, kind 1 subtracts 60,
 * kind 2 adds 1 and any other kind subtracts 1. The result is clamped to offset..3600 and written
 * back through LimitDialogs.
 */
package app.connect.ui;

import app.connect.dialogs.LimitDialogs;
import app.connect.dialogs.PauseViews;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

public final class TimeShifter implements Function0 {
    public final int kind;
    public final int offset;
    public final PauseViews target;

    public TimeShifter(int off, PauseViews v, int k) {
        super();
        kind = k;
        offset = off;
        target = v;
    }

    @Override
    public final Object invoke() {
        final int max = 3600;
        final PauseViews v8 = target;
        switch (kind) {
            case 0:
                // Clamping after the step keeps the value in bounds: 3590 plus 60 gives 3600, and
                // with offset 10, 40 minus 60 gives 10. An offset above 3600 makes coerceIn throw.
                LimitDialogs.writeMinutesSeconds(v8, RangesKt.coerceIn(LimitDialogs.parseMinutesSeconds(v8) + 60, offset, max));
                break;
            case 1:
                LimitDialogs.writeMinutesSeconds(v8, RangesKt.coerceIn(LimitDialogs.parseMinutesSeconds(v8) - 60, offset, max));
                break;
            case 2:
                LimitDialogs.writeMinutesSeconds(v8, RangesKt.coerceIn(LimitDialogs.parseMinutesSeconds(v8) + 1, offset, max));
                break;
            default:
                LimitDialogs.writeMinutesSeconds(v8, RangesKt.coerceIn(LimitDialogs.parseMinutesSeconds(v8) - 1, offset, max));
                break;
        }
        return Unit.INSTANCE;
    }
}
