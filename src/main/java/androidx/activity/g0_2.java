/*
 * Immutable holder for two int values fixed at construction.
 */
package androidx.activity;

public final class g0_2 {
    public final int a;
    public final int b;

    public g0_2(int a, int b, kotlin.jvm.functions.Function1 converter) {
        this.a = a;
        this.b = b;
    }
}
