/*
 * A shared one-argument lambda that tells whether the given Resources are in night mode.
 */
package androidx.activity;

import android.content.res.Resources;

public final class f0_2 extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final f0_2 q = new f0_2(1);

    // True when the night UI mode is active
    @Override
    public final Object invoke(Object obj) {
        Resources resources = (Resources) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(resources, "resources");
        // Mask 48 (0x30) keeps the night bits of uiMode, and 32 (0x20) means night: uiMode 0x21
        // gives 0x20, so true, while 0x11 gives 0x10, so false.
        return Boolean.valueOf((resources.getConfiguration().uiMode & 48) == 32);
    }

    public f0_2(int arity) {
        super(arity);
    }
}
