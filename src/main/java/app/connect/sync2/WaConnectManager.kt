/*
 * Keeps one shared bridge client, keeps the stored WhatsApp messenger rows in the Connect database
 * in step with the client's login state, and decides when the client stays connected. Background
 * sync calls setActive or startSync, which run updateConnectedState on the IO scope and connect
 * only when every setting, account and session condition holds. One-shot work goes through
 * connectWithTimeout, which waits for a settled state and then drops the connection unless
 * isConnected or syncPaused holds it open. The mutex serializes connecting, disconnecting and
 * logout. A NeedLogin state from the bridge logs the stored accounts out and may post a status
 * notification.
 */
package app.connect.sync2

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.bridge2.WabridgeController
import app.calls.Strings
import app.chat.model.ChatEvent
import app.chat.model.Connected
import app.chat.model.Connecting
import app.chat.model.Contact
import app.chat.model.DeliveredEvent
import app.chat.model.Failed
import app.chat.model.NeedLogin
import app.chat.model.ParsedEvent
import app.connect.ConnectLog
import app.connect.ConnectSettings
import app.connect.ProxyType
import app.connect.poll.PollScheduler
import app.connect2.ConnectDao
import app.connect2.ConnectMessenger
import app.connect2.ExpiryFilter
import app.connect2.copy
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import net.quanotor.messages.App
import net.quanotor.messages.R
import net.quanotor.messages.connect.data.ConnectDatabase
import net.quanotor.messages.connect.ui.WaConnectActivity
import app.connect.ConnectMaintenance
import app.connect.ProxySettings

object WaConnectManager {

    /** Shared WhatsApp bridge client. */
    fun getClient(): WabridgeController = clientLazy.value
    /**
     * Each call asks ConnectDatabase for the DAO again; nothing here caches it.
     */
    fun getAccountStore(): ConnectDao =
        ConnectDatabase.get(App.getContext()).connectDao()

    /**
     * When several logged-in WhatsApp rows exist, the order returned by listMessengers decides
     * which one is returned; null when there are none.
     */
    suspend fun findWhatsAppAccount(): ConnectMessenger? {
        return getAccountStore().listMessengers().firstOrNull {
            it.kind == KIND_WHATSAPP && it.loggedIn
        }
    }

    /**
     * Leaves the given account as the only logged-in WhatsApp row. Example: A is logged in, B is
     * not, and the login is for C; A is cleared, C is created, and [A', C] is written with one
     * timestamp while B is left alone.
     */
    suspend fun loginWithAccount(account: Contact): ConnectMessenger {
        val ts = System.currentTimeMillis()
        val waAccounts = getAccountStore().listMessengers()
            .filter { it.kind == KIND_WHATSAPP }
        val cleared = waAccounts
            .filter { it.accountId != account.id && it.loggedIn }
            .map { it.copy(loggedIn = false, updatedAt = ts) }
        val existing = waAccounts.firstOrNull { it.accountId == account.id }
        // A new row starts with mask 0 and nulls in its two trailing positions; name, phone,
        // loggedIn and updatedAt are set by the copy in both cases.
        val updated = (existing ?: ConnectMessenger(
            /* mask = */ 0, /* kind = */ KIND_WHATSAPP,
            /* accountId = */ account.id, null, null
        )).copy(
            name = account.name,
            phone = account.phone,
            loggedIn = true,
            updatedAt = ts
        )
        getAccountStore().updateMessengers(cleared + updated)
        // The lost-login notification posted by onLoginLost no longer applies once an account is
        // logged in.
        NotificationManagerCompat.from(App.instance)
            .cancel(null, WA_LOST_NOTIFICATION_ID)
        ConnectLog.log(
            Strings.getFormatted(
                "connect_log_wa_login",
                R.string.connect_log_wa_login,
                accountLabel(updated)
            ),
            0
        )
        return updated
    }

    /**
     * isConnected is cleared before the lookup so later decisions treat the client as dropped.
     * Once refreshAccounts has cleared every loggedIn flag, a repeated NeedLogin returns at the
     * lookup and does nothing more.
     */
    suspend fun onLoginLost() {
        isConnected = false
        val account = findWhatsAppAccount() ?: return
        refreshAccounts()
        ConnectLog.log(Strings.getString("connect_log_wa_login_lost", R.string.connect_log_wa_login_lost), 2)
        // The notification is posted only when Connect is enabled and the WhatsApp preference is
        // on; the logged-out rows and the log entry are written either way.
        if (
            ConnectSettings.isEnabled() &&
            ConnectSettings.prefs.getBoolean(KEY_WA_ENABLED, false)
        ) {
            val context = App.instance
            // Notification channels exist from API 26; this one is created once, at low
            // importance.
            if (Build.VERSION.SDK_INT >= 26) {
                val manager = context.getSystemService(NotificationManager::class.java)
                if (manager != null && manager.getNotificationChannel(STATUS_CHANNEL_ID) == null) {
                    manager.createNotificationChannel(
                        NotificationChannel(
                            STATUS_CHANNEL_ID,
                            Strings.getString("connect_status_channel", R.string.connect_status_channel),
                            NotificationManager.IMPORTANCE_LOW
                        )
                    )
                }
            }
            // Tapping the notification opens WaConnectActivity, and the notification then cancels
            // itself.
            val contentIntent = PendingIntent.getActivity(
                context,
                4,
                Intent(context, WaConnectActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val text = Strings.getString("connect_wa_lost_notif_text", R.string.connect_wa_lost_notif_text)
            val notification = NotificationCompat.Builder(context, STATUS_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_cloud_sync_24)
                .setContentTitle(Strings.getString("connect_wa_lost_banner", R.string.connect_wa_lost_banner))
                .setContentText(text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .build()
            try {
                NotificationManagerCompat.from(context).notify(WA_LOST_NOTIFICATION_ID, notification)
            } catch (e: SecurityException) {
                // Notification permission not granted.
            }
        }
        // The maintenance sync is scheduled only for an account that has an idDevice.
        if (account.idDevice != null) {
            PollScheduler.launchTask({ ConnectMaintenance.syncMessengers() }, {})
        }
    }

    /**
     * This does not reload anything: it marks every logged-in WhatsApp row as logged out, and it
     * writes nothing when none is logged in.
     */
    suspend fun refreshAccounts() {
        val ts = System.currentTimeMillis()
        val accounts = getAccountStore().listMessengers()
        val stale = accounts.filter {
            it.kind == KIND_WHATSAPP && it.loggedIn
        }
        if (stale.isEmpty()) return
        getAccountStore().updateMessengers(stale.map {
            it.copy(loggedIn = false, updatedAt = ts)
        })
    }

    /**
     * Touches only an existing row for this account. Null fields in the contact keep the stored
     * values. Example: stored name "A" and phone null, contact name null and phone "123": the row
     * becomes "A" and "123" and is written.
     */
    suspend fun updateAccount(account: Contact) {
        val existing = getAccountStore().listMessengers().firstOrNull {
            it.kind == KIND_WHATSAPP && it.accountId == account.id
        } ?: return
        val name = account.name ?: existing.name
        val phone = account.phone ?: existing.phone
        // Nothing is written when the values are unchanged and the row is already logged in.
        if (existing.name == name && existing.phone == phone && existing.loggedIn) return
        getAccountStore().updateMessengers(listOf(existing.copy(
            loggedIn = true,
            name = name,
            phone = phone,
            updatedAt = System.currentTimeMillis()
        )))
        // The profile sync runs only when name or phone really changed, not when only loggedIn was
        // flipped.
        if (existing.idDevice != null && (existing.name != name || existing.phone != phone)) {
            val context = App.instance
            PollScheduler.launchTask({ ConnectMaintenance.syncProfile(context) }, {})
        }
    }

    /**
     * Joins the non-null name and phone, for example "A · 123"; when both are null (or the label
     * is otherwise empty) the accountId is shown instead.
     */
    fun accountLabel(account: ConnectMessenger): String {
        val label = listOfNotNull(account.name, account.phone)
            .joinToString(" · ")
        if (label.isEmpty()) return account.accountId
        return label
    }

    /**
     * Without a stored session it returns at once. It waits up to CONNECT_TIMEOUT for Connected,
     * NeedLogin or Failed. A null result means the timeout expired, and it maps to an offline
     * result with the timeout text.
     */
    suspend fun connectWithTimeout(block: suspend (WabridgeController) -> Int): WaResult {
        mutex.withLock {
            if (!getClient().hasSession()) return WaUnregisteredResult
            if (getClient().stateHolder.value !is Connected) {
                configureClient(prewarmSession = false)
            }
            val state = withTimeoutOrNull(CONNECT_TIMEOUT) {
                getClient().stateHolder.first { it is Connected || it is NeedLogin || it is Failed }
            }
            try {
                // The finally block also runs when block throws, so a one-shot connection is
                // dropped in every case unless sync or the login screen holds it.
                return when (state) {
                    is Connected -> {
                        updateAccount(state.me)
                        WaCountResult(block(getClient()))
                    }

                    is NeedLogin -> WaNotLoggedInResult
                    is Failed -> WaOfflineResult(state.reason)
                    else -> WaOfflineResult(Strings.getString("connect_wa_timeout", R.string.connect_wa_timeout))
                }
            } finally {
                // Drop the connection again unless it is meant to stay open.
                if (!syncPaused && !isConnected) getClient().disconnect()
            }
        }
    }

    /**
     * Recomputes whether background sync wants the client open. It does nothing when the answer
     * equals isConnected, and when the answer turns false it leaves the client up while syncPaused
     * is set.
     */
    suspend fun updateConnectedState() {
        mutex.withLock {
            val account = findWhatsAppAccount()
            // The chain of && stops early, so getEnabledChatTypes is reached only with a non-null
            // account. Example: active is true but there is no logged-in account, so the result is
            // false.
            val shouldConnect = active && ConnectSettings.isActive() && ConnectSettings.prefs.getBoolean(
                KEY_WA_ENABLED,
                false
            ) &&
                    account != null &&
                    WhatsAppNotifier.getEnabledChatTypes(account).isNotEmpty() && getClient().hasSession()
            if (shouldConnect == isConnected) return
            isConnected = shouldConnect
            if (shouldConnect) {
                configureClient(prewarmSession = false)
            } else if (!syncPaused) {
                getClient().disconnect()
            }
        }
    }

    /**
     * syncPaused is cleared before the lock so that the recomputation that follows is free to
     * disconnect.
     */
    suspend fun disconnect() {
        syncPaused = false
        mutex.withLock {
            if (!isConnected) getClient().disconnect()
        }
        // Called after the lock is released: kotlinx Mutex is not reentrant, and
        // updateConnectedState takes the same lock.
        updateConnectedState()
    }

    /**
     * The bridge logout gets at most LOGOUT_TIMEOUT. The session database is cleared and the rows
     * are marked logged out even when there is no session or the logout times out.
     */
    suspend fun logout() {
        mutex.withLock {
            if (getClient().hasSession()) {
                if (getClient().stateHolder.value !is Connected) configureClient(prewarmSession = false)
                withTimeoutOrNull(LOGOUT_TIMEOUT) { getClient().logout() }
            }
            getClient().clearDatabase()
            isConnected = false
            refreshAccounts()
            NotificationManagerCompat.from(App.instance)
                .cancel(null, WA_LOST_NOTIFICATION_ID)
            ConnectLog.log(Strings.getString("connect_log_wa_logout", R.string.connect_log_wa_logout), 0)
        }
    }

    /**
     * first returns a non-null Int, so false means only that the timeout expired before
     * connectionState reached state.
     */
    suspend fun awaitConnection(state: Int, timeoutMs: Long): Boolean =
        withTimeoutOrNull(timeoutMs) { connectionState.first { it == state } } != null

    /**
     * Set by setActive: whether background sync wants the connection.
     */
    @Volatile
    @JvmField
    var active = false

    /** The WhatsApp login screen is open (WaConnectActivity); see [setLoginFlow]. */
    @Volatile
    @JvmField
    var loginFlowActive = false

    /**
     * The last decision of updateConnectedState; onLoginLost and logout also reset it.
     */
    @Volatile
    var isConnected = false

    /** While set, the client is not disconnected when it is no longer needed. */
    @Volatile
    var syncPaused = false
    /** The client is held open: by the background sync or by the login screen. */
    val running get() = isConnected || syncPaused
    /**
     * Both timeouts are in milliseconds.
     */
    private const val LOGOUT_TIMEOUT = 8_000L
    private const val CONNECT_TIMEOUT = 8_000L
    private const val KIND_WHATSAPP = "whatsapp"
    private const val KEY_WA_ENABLED = "wa_enabled"
    private const val STATUS_CHANNEL_ID = "connect_status"
    /**
     * The same id is used to post in onLoginLost and to cancel in loginWithAccount and logout.
     */
    private const val WA_LOST_NOTIFICATION_ID = 7204
    @JvmField
    val mutex = Mutex()
    /**
     * SupervisorJob keeps one failed launch from cancelling the others.
     */
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Built on the first getClient call. runBlocking holds the bridge's calling thread until
     * handle returns.
     */
    private val clientLazy = lazy {
        // As Callback case 17 builds it: the session database in filesDir/connect_whatsapp, the
        // WhatsApp logger, and [handle] for the bridge's events.
        val controller = WabridgeController(
            File(File(App.getContext().filesDir, "connect_whatsapp"), "session.db"),
            ExpiryFilter(18),
        ) { event -> runBlocking { handle(event) } }
        // A login that the bridge reports lost (need_login, logged out elsewhere) is handled once
        // per change of state. Unconfined: the collector runs as the state is set, so a NeedLogin
        // replaced at once (the disconnect after a refused send) is not missed.
        scope.launch(Dispatchers.Unconfined) {
            controller.stateHolder.collect { if (it is NeedLogin) onLoginLost() }
        }
        controller
    }
    /**
     * Starts at 0; awaitConnection compares against its values.
     */
    val connectionState = MutableStateFlow(0)

    /**
     * Returns at once; the decision runs later on scope.
     */
    fun startSync() {
        scope.launch { updateConnectedState() }
    }

    /**
     * Every caller in this object holds mutex while calling it. An invalid proxy is cleared with
     * port 0, a null type and empty strings. Otherwise the type maps to "http", "socks5" or null,
     * and the host is trimmed.
     */
    fun configureClient(prewarmSession: Boolean) {
        val proxy = ProxyHolder.prefStore.get()
        with(getClient()) {
            if (!proxy.isValid()) setProxy(0, null, "", "", "") else setProxy(
                proxy.port,
                when (proxy.type) {
                    ProxyType.NONE -> null
                    ProxyType.HTTP -> "http"
                    ProxyType.SOCKS5 -> "socks5"
                    else -> null
                },
                proxy.host.trim(),
                proxy.username,
                proxy.password
            )
            setPrewarmSession(prewarmSession)
        }
    }

    @JvmStatic
    fun setActive(value: Boolean) {
        // The flag is set synchronously, so it holds by the time the launched recomputation reads
        // it.
        active = value
        scope.launch {
            updateConnectedState()
        }
    }

    /**
     * The bridge's events: new messages go to the inbound forwarding, receipts move sent tasks to
     * delivered. True when the event is taken.
     */
    suspend fun handle(event: ChatEvent): Boolean {
        // Events other than new messages and receipts are ignored, yet still reported as taken.
        when (event) {
            is ParsedEvent -> WhatsAppNotifier.processInbound(getClient(), event.message)
            is DeliveredEvent -> ConnectSync.markTasksDelivered(event.request)
            else -> {}
        }
        return true
    }

    /** The client (as the Connect maintenance names it). */
    @JvmStatic
    fun client(): WabridgeController = getClient()

    /** The client that asks for a pairing code (WaConnectActivity's phone mode). */
    @JvmStatic
    fun pairingClient(): WabridgeController = getClient()

    /**
     * The login screen closed (StartupTaskCoroutine 3): the login flow ends, then the stored session
     * stays connected only if the background sync wants it live.
     */
    suspend fun login() {
        // setLoginFlow(false) clears syncPaused synchronously, so the recomputation here may
        // disconnect. The disconnect that setLoginFlow launches runs separately on scope.
        setLoginFlow(false)
        updateConnectedState()
    }

    /** Stops the background connection. */
    suspend fun stop() {
        disconnect()
    }

    /**
     * The login screen is open: keep the client connected (and without a session let the bridge
     * show a QR) until it closes; false lets the background sync decide again.
     */
    @JvmStatic
    fun setLoginFlow(on: Boolean) {
        // Both flags change before the launch, so running reflects the login screen at once, while
        // the connect or disconnect happens later. Turning the flow off goes through disconnect,
        // which recomputes the background decision.
        loginFlowActive = on
        syncPaused = on
        scope.launch {
            if (on) mutex.withLock { configureClient(prewarmSession = true) } else disconnect()
        }
    }

}
