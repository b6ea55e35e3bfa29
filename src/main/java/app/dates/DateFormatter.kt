package app.dates

import android.text.format.DateUtils
import app.calls.Clipboard
import java.text.DateFormat
import java.util.Date

/** Time for today's entries, date otherwise; day labels for list headers; in the app's language. */
object DateFormatter {
    @JvmStatic
    fun format(ms: Long): String =
        if (DateUtils.isToday(ms)) DateFormat.getTimeInstance(DateFormat.SHORT, Clipboard.getLocale()).format(Date(ms))
        else DateFormat.getDateInstance(DateFormat.SHORT, Clipboard.getLocale()).format(Date(ms))

    /** "Today", "Yesterday", or the full date of the day. */
    @JvmStatic
    fun formatDay(ms: Long): String {
        val now = System.currentTimeMillis()
        return if (DateUtils.isToday(ms) || DateUtils.isToday(ms + DateUtils.DAY_IN_MILLIS))
            DateUtils.getRelativeTimeSpanString(ms, now, DateUtils.DAY_IN_MILLIS).toString()
        else DateFormat.getDateInstance(DateFormat.LONG, Clipboard.getLocale()).format(Date(ms))
    }
}
