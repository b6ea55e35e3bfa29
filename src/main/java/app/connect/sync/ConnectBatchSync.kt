package app.connect.sync

import net.quanotor.messages.App
import android.content.Context
import kotlinx.coroutines.withContext
import net.quanotor.messages.R
import net.quanotor.messages.connect.data.ConnectDatabase
import app.connect.ConnectLog
import app.connect2.ConnectTask
import app.calls.Strings
import app.calls.ContactLookup
import app.call.MaxClient
import app.connect2.copy
import kotlinx.coroutines.Dispatchers
import messenger.core.MessengerException
import messenger.core.UserNotFoundException
import messenger.max.MaxApiException
import java.io.IOException

/**
 * Delivers a batch of Max Connect tasks one by one with the given client.
 * A phone without a MAX user is recorded in the "connect_max_absent" list and
 * the task gets an error; API errors are reported on the task. An I/O or
 * messenger error puts the task back to state 0, is logged and stops the batch.
 */
class ConnectBatchSync(private val entries: List<ConnectTask>, private val context: Context) {

    /**
     * @return how many tasks were delivered without an error.
     */
    suspend fun run(client: MaxClient): Int {
        var sent = 0
        for (task in entries) {
            try {
                withContext(Dispatchers.IO) {
                    client.deliver(task, context)
                }
                sent++
            } catch (e: UserNotFoundException) {
                val key = ContactLookup.normalize(task.phone)
                if (key != null) {
                    val now = System.currentTimeMillis()
                    val editor = App.getContext()
                        .getSharedPreferences("connect_max_absent", Context.MODE_PRIVATE)
                        .edit()
                        .putLong(key, now)
                    // The map is read before apply, so it does not yet hold the new key; an older
                    // entry under the same key could be queued for removal here.
                    val allEntries = App.getContext()
                        .getSharedPreferences("connect_max_absent", Context.MODE_PRIVATE)
                        .all
                    // Drop entries older than seven days.
                    for ((k, v) in allEntries) {
                        // 604,800,000 ms is seven days (7 × 24 × 3600 × 1000), so a phone recorded
                        // a week ago or earlier is removed.
                        if (v is Long && now - v >= 604_800_000L) {
                            editor.remove(k)
                        }
                    }
                    // Putting the new key and pruning old ones go through one editor and are
                    // applied together.
                    editor.apply()
                }
                MaxSync.reporter.logFailure(task, Strings.getString("connect_max_no_user", R.string.connect_max_no_user))
            } catch (e: MaxApiException) {
                // The user message is preferred, then the error text, then the exception message;
                // with none the reason is an empty string.
                val reason = e.userMessage ?: (e.errorText ?: (e.message ?: ""))
                MaxSync.reporter.logFailure(task, reason)
            } catch (e: IOException) {
                // The task goes back to state 0 so a later batch picks it up again.
                ConnectDatabase.get(App.getContext()).connectDao().updateTask(task.copy(state = 0))
                ConnectLog.log(Strings.getFormatted("connect_log_max_offline", R.string.connect_log_max_offline, e.message ?: ""), 0)
                // Delivery stops here, leaving the remaining tasks untouched, since the client is
                // taken as offline.
                break
            } catch (e: MessengerException) {
                ConnectDatabase.get(App.getContext()).connectDao().updateTask(task.copy(state = 0))
                ConnectLog.log(Strings.getFormatted("connect_log_max_offline", R.string.connect_log_max_offline, e.message ?: ""), 0)
                break
            }
        }
        return sent
    }
}
