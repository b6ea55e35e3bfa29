package app.connect;

import android.util.Log;

import app.callfilter.LogEntryTask;

public final class ConnectLog {
    public static final ConnectLog INSTANCE = new ConnectLog();
    public static final oa.e_2 scope = ja.y_2.b(a7.a_2.z(ja.y_2.d(), ja.g0_2.b));

    // level: 1 = warning, 2 = error, anything else = info
    public static void log(String text, int level) {
        if (level != 1) {
            if (level != 2) {
                Log.i("Connect", text);
            } else {
                Log.e("Connect", text);
            }
        } else {
            Log.w("Connect", text);
        }
        // Besides logcat, each message and its level are passed to a LogEntryTask started on
        // scope.
        ja.y_2.s(scope, null, 0, new LogEntryTask(level, text, null), 3);
    }

    /**
     * Uses level 1, so logcat receives it as a warning.
     */
    public static void warn(String text) {
        aa.h.e(text, "text");
        log(text, 1);
    }
}
