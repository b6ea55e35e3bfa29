package app.connect

import android.content.Context
import app.connect.poll.PollScheduler
import net.quanotor.messages.App
import app.calls.Strings
import java.security.SecureRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.quanotor.messages.R

/**
 * Runs the connect setup once at start and re-aligns server registration with the current SIM set
 * when it changes.
 */
internal object ConnectStartup {
    suspend fun start(context: Context): SaveResult {
        val token = ConnectSettings.sharedInstance.fetchFcmToken()
        withContext(Dispatchers.IO) { prepareSync(context) }
        var result = ConnectSync.instance.registerToken(context, token)
        // On HTTP 409, generate a new install id and register again.
        if (result is ServerError && result.http == 409) {
            val editor = App.getContext().getSharedPreferences("connect", Context.MODE_PRIVATE).edit()
            val random = SecureRandom()
            val installId = buildString(32) {
                repeat(32) {
                    // The alphabet holds exactly 64 characters, so nextInt(64) reaches every one;
                    // 32 picks give a 32-character id.
                    append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-"[random.nextInt(64)])
                }
            }
            // commit() writes synchronously, so the retried registration reads the new install id.
            editor.putString("install_id", installId).commit()
            result = ConnectSync.instance.registerToken(context, token)
        }
        // Only a Failure result goes on to enable connect and refresh; any other result is
        // returned as is.
        if (result !is ConnectStatusLinked) return result
        App.getContext().getSharedPreferences("connect", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("enabled", true)
            .putBoolean("off", false)
            .commit()
        val sims = ConnectSync.instance.dao.getSims()
        ConnectLog.log(
            Strings.getFormatted("connect_log_enabled", R.string.connect_log_enabled, sims.count { it.enabled }), 0
        )
        ConnectSync.instance.refresh(context)
        PollScheduler.refreshSchedule(context)
        return result
    }

    suspend fun reconcile(context: Context): SaveResult {
        val sims = ConnectSync.instance.dao.getSims()
        // Slots of enabled SIMs that have a subscription id, taken before prepareSync may change
        // the stored SIM rows.
        val before = sims.filter { it.enabled && it.hasSubId() }.map { it.slot }
        withContext(Dispatchers.IO) { prepareSync(context) }
        val active = ConnectSync.instance.dao.getSims()
            .filter { it.enabled && it.hasSubId() }
        val after = active.map { it.slot }
        // Same slot list and every active SIM already holding a device id means no re-registration
        // is needed, only a resync.
        if (before == after && active.all { it.idDevice != null }) {
            return withContext(Dispatchers.IO) { resyncAll() }
        }
        val result = ConnectSync.instance.registerStoredToken(context)
        if (result !is ConnectStatusLinked) return result
        ConnectSync.instance.refresh(context)
        return result
    }
}
