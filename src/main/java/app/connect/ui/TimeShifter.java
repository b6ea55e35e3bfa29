package app.connect.ui;

import com.google.android.gms.internal.measurement.m4_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import store.Store;
import support.KtSupport;

public final class TimeShifter implements Function0 {
    public final int kind;
    public final int offset;
    public final m4_2 target;

    public TimeShifter(int off, m4_2 v, int k) {
        super();
        kind = k;
        offset = off;
        target = v;
    }

    @Override
    public final Object invoke() {
        final int max = 3600;
        final m4_2 v8 = target;
        switch (kind) {
            case 0:
                Store.setSeconds(v8, KtSupport.wrap(Store.getSeconds(v8) + 60, offset, max));
                break;
            case 1:
                Store.setSeconds(v8, KtSupport.wrap(Store.getSeconds(v8) - 60, offset, max));
                break;
            case 2:
                Store.setSeconds(v8, KtSupport.wrap(Store.getSeconds(v8) + 1, offset, max));
                break;
            default:
                Store.setSeconds(v8, KtSupport.wrap(Store.getSeconds(v8) - 1, offset, max));
                break;
        }
        return Unit.INSTANCE;
    }
}
