/*
 * Returns the calling thread's own Random from a kind-0 PerThreadValue, which creates it on that
 * thread's first call. The value is checked for null before the cast.
 */
package app.random2;

import java.util.Random;

public final class ThreadLocalRandomSource extends RandomBase {
    @Override // app.random2.RandomBase
    public final Random random() {
        Object obj = this.randomHolder.get();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
        return (Random) obj;
    }

    public final PerThreadValue randomHolder = new PerThreadValue(0);
}
