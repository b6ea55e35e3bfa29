package app.connect.ui;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import android.os.Bundle;
import android.util.Log;
import java.io.File;
import java.io.IOException;
import java.util.Set;
import binding.CallLogRow;

/**
 * One class serves many callback roles; klassMajor picks the behaviour in each interface method,
 * and cases not listed fall through to the default branch. Only the app's window-insets role is
 * kept: the merged Firebase registrar, Crashlytics and GmsRpc callbacks need library internals.
 */
public final class ServiceRegistrar implements OnApplyWindowInsetsListener {
    public final int klassMajor;

    public ServiceRegistrar(int i) {
        klassMajor = i;
    }

    public ServiceRegistrar(int i, Object o) {
        klassMajor = i;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        switch (klassMajor) {
            case 0: {
                // The padding takes a wider set of inset types than the other cases, which use
                // system bars only.
                final Insets insets = windowInsets.getInsets(15);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            case 2: {
                final Insets l = windowInsets.getInsets(7);
                view.setPadding(l.left, l.top, l.right, l.bottom);
                return windowInsets;
            }
            case 3: {
                final Insets bars = windowInsets.getInsets(7);
                final Insets iInsets = windowInsets.getInsets(8);
                // Keep the content above the keyboard as well as the system bars.
                final int l2 = bars.left;
                final int l3 = bars.top;
                final int l4 = bars.right;
                // The larger of the bar and keyboard bottom is used, so the content is not padded
                // twice for both.
                final int l6 = Math.max(bars.bottom, iInsets.bottom);
                view.setPadding(l2, l3, l4, l6);
                return windowInsets;
            }
            default: {
                final Insets insets = windowInsets.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
        }
    }
}
