package app.migration

import android.content.Context
import androidx.work.Data
import work.Tokens

/**
 * Carries a Connect state change to the server later when it could not be reached now
 * (ConnectToggle.connectOff): ConnectSyncWorker "power" reports the state, with retries.
 */
object ConnectMigration {
    @JvmStatic
    fun start(context: Context) {
        Tokens.save(context, "connect_power", Data.Builder().putString("action", "power").build())
    }
}
