/*
 * Reads all original numbers from the platform's blocked-number provider into memory first, then
 * adds each one as a filter entry, one at a time, counting successes.
 */
package app.callfilter

import android.content.Context
import android.provider.BlockedNumberContract
import kotlinx.coroutines.runBlocking

/**
 * Copies the system's blocked numbers into the blacklist (list 1, source 4 = import).
 * Returns how many were added, or -1 when the app may not read the system list
 * (it needs the default-dialer or SMS role).
 */
fun importCallFilterContacts(context: Context): Int {
    val numbers = ArrayList<String>()
    try {
        context.contentResolver.query(
            BlockedNumberContract.BlockedNumbers.CONTENT_URI,
            arrayOf(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER), null, null, null
        )?.use { c ->
            while (c.moveToNext()) c.getString(0)?.let { numbers.add(it) }
        }
    } catch (e: SecurityException) {
        // Only the provider query is guarded. A null cursor leaves the list empty, and the
        // function returns 0.
        return -1
    }
    var added = 0
    for (number in numbers) {
        // runBlocking blocks the calling thread until each insert finishes. Only true results are
        // counted; for example, 5 numbers with 2 reported false return 3.
        if (runBlocking { AddFilterEntryTask(number, 1, null, 4).invoke(this) }) added++
    }
    return added
}
