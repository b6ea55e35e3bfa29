package app.connect.sync

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.call.MaxClient
import app.calls.Strings
import app.chat.model.Connected
import app.chat.model.Contact
import app.chat.model.Failed
import app.chat.model.NeedLogin
import app.connect.Callback
import app.connect.ConnectLog
import app.connect.SecureStore
import app.connect.ConnectSettings
import app.connect.max.MaxService
import app.connect.poll.PollScheduler
import app.connect2.ConnectDao
import app.connect2.ConnectMessenger
import app.connect2.copy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import net.quanotor.messages.App
import net.quanotor.messages.R
import net.quanotor.messages.connect.data.ConnectDatabase
import net.quanotor.messages.connect.ui.MaxConnectActivity

/**
 * Manages the MAX messenger account: the stored login state, the login-lost notification
 * and starting or stopping the MAX service.
 */
object MaxConnectManager {
    /**
     * SupervisorJob keeps one failed refresh from cancelling the scope and later launches.
     */
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Mutex is not reentrant. updateMaxEnabled, connectMax and logout each take it, so none of
     * them may be called from inside another's lock. stopMaxConnect calls updateMaxEnabled only
     * after releasing it.
     */
    val mutex = Mutex()
    // Set by setMaxEnabled; one of the conditions checked by updateMaxEnabled.
    @JvmField @Volatile var maxEnabled = false
    // While set, the service is not stopped when MAX becomes inactive or after connectMax.
    @Volatile var loggingOut = false
    // Whether the service should be running, as last decided by updateMaxEnabled.
    @Volatile var loginLost = false

    // Set while MaxConnectActivity runs a login; the service counts as configured meanwhile.
    @JvmField @Volatile var loginRequested = false

    // The session store of the MAX client (Callback 10) and the client itself (Callback 11).
    @JvmField val statusLazy: Lazy<SecureStore> = lazy { Callback(10).invoke() as SecureStore }
    val client: MaxClient by lazy { Callback(11).invoke() as MaxClient }
    fun client(): MaxClient = client

    @JvmStatic val service: MaxService by lazy { MaxService(App.getContext()) }
    @JvmStatic fun getMaxService(): MaxService = service
    val messengerDao: ConnectDao get() = ConnectDatabase.get(App.getContext()).connectDao()

    suspend fun findMaxAccount(): ConnectMessenger? =
        messengerDao.listMessengers().firstOrNull { it.kind == "max" && it.loggedIn }

    /**
     * Name "A" and phone "123" give "A · 123". With both null the joined string is empty and
     * accountId is used.
     */
    fun accountLabel(m: ConnectMessenger) = listOfNotNull(m.name, m.phone).joinToString(" · ").ifEmpty { m.accountId }

    @JvmStatic fun requestRefresh() {
        scope.launch { updateMaxEnabled() }
    }

    @JvmStatic fun setMaxEnabled(enabled: Boolean) {
        maxEnabled = enabled
        scope.launch { updateMaxEnabled() }
    }

    // Stores the given identity as the logged-in MAX account and logs out every other MAX account.
    suspend fun syncLogin(ident: Contact): ConnectMessenger {
        val now = System.currentTimeMillis()
        val accounts = messengerDao.listMessengers()
            .filter { it.kind == "max" }
        val sims = accounts
            .filter { it.accountId != ident.id && it.loggedIn }
            .map { it.copy(loggedIn = false, updatedAt = now) }
        // Reusing the existing row keeps its other fields. A new row is created only for an
        // unknown accountId.
        val login = accounts.find { it.accountId == ident.id }
            ?: ConnectMessenger(0, "max", ident.id, null, null)
        val updated = login.copy(
            name = ident.name, phone = ident.phone,
            loggedIn = true,
            updatedAt = now,
        )
        // Logging out the other accounts and logging in this one go in a single update call.
        messengerDao.updateMessengers(sims + updated)
        // 7203 is the same id notifyLoginLost posts under, so a successful login removes the
        // login-lost notification.
        NotificationManagerCompat.from(App.getContext()).cancel(null, 7203)
        ConnectLog.log(Strings.getFormatted("connect_log_max_login", R.string.connect_log_max_login, accountLabel(updated)), 0)
        return updated
    }

    // Updates the stored MAX account from the connected identity when name, phone or
    // login state differ. Called from connectMax once the service reports Connected.
    suspend fun reconcileLogin(ident: Contact) {
        val sim = messengerDao.listMessengers().find {
            it.kind == "max" && it.accountId == ident.id
        } ?: return
        // A null sub keeps the stored phone, so a missing phone in the identity does not clear a
        // known one.
        val phone = ident.phone ?: sim.phone
        if (sim.name == ident.name && sim.phone == phone && sim.loggedIn) {
            return
        }
        val updated = sim.copy(
            name = ident.name, phone = phone,
            loggedIn = true,
            updatedAt = System.currentTimeMillis(),
        )
        messengerDao.updateMessengers(listOf(updated))
    }

    // Marks the MAX accounts logged out, logs the loss and, when MAX is enabled in the
    // settings, tells the user through a notification that opens MaxConnectActivity.
    @JvmStatic suspend fun notifyLoginLost() {
        // Clearing the flag first means the updateMaxEnabled call at the end always sees a change
        // if MAX is still wanted, so the start is reissued.
        loginLost = false
        val account = findMaxAccount()
        updateMaxStatus()
        ConnectLog.warn(Strings.getString("connect_log_max_login_lost", R.string.connect_log_max_login_lost))
        // The account is read before updateMaxStatus logs it out. The notification is shown only
        // if one was logged in.
        if (account != null && ConnectSettings.isEnabled() && ConnectSettings.prefs().getBoolean("max_enabled", false)) {
            val context = App.getContext()
            if (Build.VERSION.SDK_INT >= 26) {
                val manager = context.getSystemService(NotificationManager::class.java)
                // The channel is created only once. Later calls find it and leave its settings as
                // they are.
                if (manager != null && manager.getNotificationChannel("connect_status") == null) {
                    manager.createNotificationChannel(
                        NotificationChannel(
                            "connect_status",
                            Strings.getString("connect_status_channel", R.string.connect_status_channel),
                            NotificationManager.IMPORTANCE_LOW,
                        )
                    )
                }
            }
            val contentIntent = PendingIntent.getActivity(
                context, 3,
                Intent(context, MaxConnectActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            val text = Strings.getString("connect_max_lost_notif_text", R.string.connect_max_lost_notif_text)
            val notification = NotificationCompat.Builder(context, "connect_status")
                .setSmallIcon(R.drawable.ic_cloud_sync_24)
                .setContentTitle(Strings.getString("connect_max_lost_banner", R.string.connect_max_lost_banner))
                .setContentText(text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .build()
            try {
                NotificationManagerCompat.from(context).notify(7203, notification)
            } catch (_: SecurityException) {
                // Notification permission may be missing.
            }
        }
        // The MAX state is re-evaluated after the accounts are marked logged out.
        PollScheduler.launchTask({ updateMaxEnabled() }) {}
    }

    // Runs block on the service once it is connected. Afterwards the service is stopped
    // again unless MAX is active or loggingOut is set.
    suspend fun connectMax(block: suspend MaxService.() -> Int): SyncResult = mutex.withLock {
        // When the service is not configured, the call returns before anything is enabled or
        // awaited, and the finally sync does not run.
        if (!service.isConfigured()) return@withLock NotLoggedInResult
        if (service.client.status.value !is Connected) service.setEnabled(false)
        // After 8000 ms without a Connected, NeedLogin or Failed status this yields null, which
        // the else branch reports as a timeout.
        val status = withTimeoutOrNull(8000L) {
            service.client.status.first { it is Connected || it is NeedLogin || it is Failed }
        }
        try {
            when (status) {
                is Connected -> {
                    reconcileLogin(status.me)
                    SuccessResult(service.block())
                }
                is NeedLogin -> LostLoginResult
                is Failed -> FailedResult(status.reason)
                else -> FailedResult(Strings.getString("connect_max_timeout", R.string.connect_max_timeout))
            }
        } finally {
            // This runs in finally so the service is synced after a success, a failure, a timeout
            // or an exception from block. It is skipped while logging out or while the service
            // should keep running.
            if (!(loggingOut || loginLost)) service.sync()
        }
    }

    // Clears loggingOut, stops the service unless MAX is active, then re-evaluates the MAX state.
    suspend fun stopMaxConnect() {
        // The flag is cleared before syncing, so the later updateMaxEnabled may stop the service
        // again.
        loggingOut = false
        mutex.withLock {
            if (!loginLost) service.sync()
        }
        updateMaxEnabled()
    }

    // The login screen closed: the login activation ends and the MAX state is re-evaluated
    // (written: StartupTaskCoroutine 2 from MaxConnectActivity.onDestroy).
    suspend fun login() {
        loginRequested = false
        service.setActive(false)
        stopMaxConnect()
    }

    // Connects first when needed so the service can log out, then marks the MAX accounts
    // logged out and removes the login-lost notification.
    suspend fun logout() {
        mutex.withLock {
            if (service.isConfigured()) {
                if (service.client.status.value !is Connected) service.setEnabled(false)
                withTimeoutOrNull(8000L) {
                    service.client.status.first { it is Connected || it is NeedLogin || it is Failed }
                }
            }
            service.logout()
            // The accounts are marked logged out even when the connect wait timed out or failed.
            updateMaxStatus()
            NotificationManagerCompat.from(App.getContext()).cancel(null, 7203)
            ConnectLog.log(Strings.getString("connect_log_max_logout", R.string.connect_log_max_logout), 0)
        }
    }

    // Marks every logged-in MAX account as logged out. Used by logout and notifyLoginLost.
    suspend fun updateMaxStatus() {
        val now = System.currentTimeMillis()
        val sims = messengerDao.listMessengers()
            .filter { it.kind == "max" && it.loggedIn }
        // With no logged-in MAX account, no write happens.
        if (sims.isEmpty()) return
        messengerDao.updateMessengers(sims.map { it.copy(loggedIn = false, updatedAt = now) })
    }

    // Starts or stops the service when the wanted MAX state differs from the last one.
    suspend fun updateMaxEnabled() {
        mutex.withLock {
            val sim = findMaxAccount()
            val ok = maxEnabled && ConnectSettings.isActive() && ConnectSettings.prefs().getBoolean("max_enabled", false)
                    && sim != null && MaxSync.allowedChatTypes(sim).isNotEmpty()
                    && service.isConfigured()
            // Returning when the wanted state equals the last decision keeps repeated refreshes
            // from starting or syncing the service again and again.
            if (ok == loginLost) return@withLock
            loginLost = ok
            if (ok) {
                service.setEnabled(false)
            } else if (!loggingOut) {
                service.sync()
            }
        }
    }
}
