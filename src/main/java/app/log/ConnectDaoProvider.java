package app.log;

import android.util.Log;

/**
 * Warning log helper: one line made of a prefix and a message, under a tag.
 */
public final class ConnectDaoProvider {
    private ConnectDaoProvider() {
    }

    public static void warn(String prefix, String message, String tag) {
        Log.w(tag, prefix + message);
    }
}
