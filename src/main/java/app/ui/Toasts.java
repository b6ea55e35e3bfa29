package app.ui;

import android.content.Context;
import android.widget.Toast;

import app.calls.Strings;

/**
 * Shows a toast with a string looked up by key (language table first, then resources).
 */
public final class Toasts {
    private Toasts() {
    }

    public static void show(String key, int res, Context context, int length) {
        Toast.makeText(context, Strings.getString(key, res), length).show();
    }
}
