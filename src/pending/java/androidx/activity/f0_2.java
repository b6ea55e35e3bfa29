package androidx.activity;

import android.content.res.Resources;

public final class f0_2 extends aa.i_2 implements z9.l_2 {
    public static final f0_2 q = new f0_2(1);

    // True when the night UI mode is active
    @Override
    public final Object j(Object obj) {
        Resources resources = (Resources) obj;
        aa.h.e(resources, "resources");
        // 48 masks the night bits and 32 is night-yes, so undefined (0) and no (16) both give
        // false.
        return Boolean.valueOf((resources.getConfiguration().uiMode & 48) == 32);
    }

    public f0_2(int arity) {
        super(arity);
    }
}
