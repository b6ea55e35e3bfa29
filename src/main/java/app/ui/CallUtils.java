package app.ui;

import android.content.Context;
import android.widget.Toast;

import app.calls.Strings;

/** Toast helper of the keypad and call history. */
public final class CallUtils {
    private CallUtils() {
    }

    /** Shows Strings.getString(key, resId) as a toast; does nothing without a context. */
    public static void showMessage(String key, int resId, Context context, int duration) {
        if (context != null) {
            Toast.makeText(context, Strings.getString(key, resId), duration).show();
        }
    }
}
