/*
 * Hands rescheduling to ConnectWatchdog.schedule; @JvmStatic lets Java call
 * AlarmHelper.reschedule(context) directly.
 */
package app.alarm

import android.content.Context
import app.work.ConnectWatchdog

/** Re-arms the Connect background safety net after a boot or an update (ConnectPollReceiver). */
object AlarmHelper {
    @JvmStatic
    fun reschedule(context: Context) {
        ConnectWatchdog.schedule(context)
    }
}
