package app.dates

import android.text.format.DateUtils
import app.calls.Clipboard
import app.calls.Strings
import java.text.DateFormat
import java.util.Date
import net.quanotor.messages.R

/** Time for today's entries, date otherwise; day labels for list headers; in the app's language. */
object DateFormatter {
    @JvmStatic
    fun format(ms: Long): String =
        if (DateUtils.isToday(ms)) DateFormat.getTimeInstance(DateFormat.SHORT, Clipboard.getLocale()).format(Date(ms))
        else DateFormat.getDateInstance(DateFormat.SHORT, Clipboard.getLocale()).format(Date(ms))

    /** "Today", "Yesterday", or the full date of the day. */
    @JvmStatic
    fun formatDay(ms: Long): String {
        return if (DateUtils.isToday(ms)) Strings.getString("today_word", R.string.today_word)
        else if (DateUtils.isToday(ms + DateUtils.DAY_IN_MILLIS)) Strings.getString("yesterday_word", R.string.yesterday_word)
        else DateFormat.getDateInstance(DateFormat.LONG, Clipboard.getLocale()).format(Date(ms))
    }
}
