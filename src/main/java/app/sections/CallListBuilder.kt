package app.sections

import android.content.Context
import app.dates.DateFormatter
import app.sync.HeaderRow
import app.sync.ListRow
import java.util.Calendar

/** Puts a day header before the first item of each day; items keep their order. */
object CallListBuilder {
    @JvmStatic
    fun build(context: Context, items: Any, dateOf: (Any?) -> Any?, wrap: (Any?) -> Any?): List<ListRow> {
        val sequence: Sequence<Any?> = if (items is Sequence<*>) items else (items as Iterable<*>).asSequence()
        val rows = ArrayList<ListRow>()
        val calendar = Calendar.getInstance()
        var lastDay = -1L
        for (item in sequence) {
            val date = dateOf(item) as Long
            calendar.timeInMillis = date
            val day = calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR)
            if (day != lastDay) {
                rows.add(HeaderRow(DateFormatter.formatDay(date)))
                lastDay = day
            }
            rows.add(wrap(item) as ListRow)
        }
        return rows
    }
}
