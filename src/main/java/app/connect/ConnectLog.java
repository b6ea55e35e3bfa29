/*
 * Writes connect messages to Logcat under the "Connect" tag at a priority chosen by level, and
 * also hands each message to a LogEntryTask on a background scope. That scope pairs the IO
 * dispatcher with a SupervisorJob, so one failing task cancels neither the scope nor the tasks
 * that follow. warn is the level-1 shortcut.
 */
package app.connect;

import android.util.Log;

import app.callfilter.LogEntryTask;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class ConnectLog {
    public static final ConnectLog INSTANCE = new ConnectLog();
    public static final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));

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
        // The task is launched without waiting, so log returns before it runs, and tasks from
        // rapid calls may finish in any order.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LogEntryTask(level, text, null));
    }

    public static void warn(String text) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
        log(text, 1);
    }
}
