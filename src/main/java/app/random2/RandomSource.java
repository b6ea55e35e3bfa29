/*
 * Holds defaultRandom, fixed once at class load according to the SDK level. Both choices give each
 * thread its own Random; the one for 34 and up asks ThreadLocalRandom.current() on every call.
 */
package app.random2;

public abstract class RandomSource {

    public static final RandomBase defaultRandom;

    static {
        // A known version below 34 uses the ThreadLocal-backed source
        Integer num = android.os.Build.VERSION.SDK_INT;
        defaultRandom = (num == null || num.intValue() >= 34) ? new RandomBase() {
            @Override
            public java.util.Random random() {
                return java.util.concurrent.ThreadLocalRandom.current();
            }
        } : new ThreadLocalRandomSource();
    }

    public RandomSource() {
    }

    public RandomSource(int i) {
    }
}
