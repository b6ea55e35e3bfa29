/*
 * Fixes one flag at class load: 33554432 from SDK 31 on, otherwise 0.
 */
package app.compat;

import android.os.Build;

public abstract class FlagCompat {
    public static final int mutableFlag;

    static {
        mutableFlag = Build.VERSION.SDK_INT >= 31 ? 33554432 : 0;
    }
}
