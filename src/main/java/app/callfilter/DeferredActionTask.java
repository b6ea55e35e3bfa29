/*
 * Packs the arguments for CallFilterUtilsKt.addRule so the add can run later as a no-argument
 * function. Invoking it only launches the add and returns Unit.
 */
package app.callfilter;

import android.content.Context;

public final class DeferredActionTask implements kotlin.jvm.functions.Function0<Object> {
    public final Context context;
    public final int flags;
    public final boolean fromSim;
    public final int kind;
    public final String label;
    public final String number;

    /**
     * The argument order matches addRule: list kind, number, label, flags and the boolean, all
     * passed through unchanged.
     */
    public DeferredActionTask(Context context, int i, String str, String str_2, int i_2, boolean z) {
        this.context = context;
        this.kind = i;
        this.number = str;
        this.label = str_2;
        this.flags = i_2;
        this.fromSim = z;
    }

    @Override
    public final Object invoke() {
        CallFilterUtilsKt.addRule(this.context, this.kind, this.number, this.label, this.flags, this.fromSim);
        return kotlin.Unit.INSTANCE;
    }
}
