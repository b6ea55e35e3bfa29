/*
 * Appends one row to connect_log with SQL run in a transaction on the writable database.
 */
package app.callfilter

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import net.quanotor.messages.App
import net.quanotor.messages.connect.data.ConnectDatabase

/**
 * ConnectLog's background block: writes one connect_log row (time now, level, text).
 */
class LogEntryTask(private val level: Int, private val text: String, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val db = ConnectDatabase.get(App.getContext())
        db.runInTransaction {
            // Values are bound as arguments, so the text is stored as given, and the time is taken
            // when the row is written.
            db.openHelper.writableDatabase.execSQL(
                "INSERT INTO connect_log (time, level, text) VALUES (?, ?, ?)",
                arrayOf<Any>(System.currentTimeMillis(), level, text)
            )
        }
    }
}
