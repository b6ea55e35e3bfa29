package app.connect.ui;

import app.dispatch.Dispatcher;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import store.Store;

public final class FlagSetter implements Function0 {
    public final int kind;
    public final Dispatcher target;

    public FlagSetter(Dispatcher st, int k) {
        super();
        kind = k;
        target = st;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                final Dispatcher target1 = target;
                final Dispatcher st8 = target1;
                final int l = 1;

                Store.setFlag(st8, l);
                return Unit.INSTANCE;
            default:
                final Dispatcher target2 = target;
                final Dispatcher st9 = target2;
                final int i2 = -1;

                Store.setFlag(st9, i2);
                return Unit.INSTANCE;
        }
    }
}
