/*
 * Talks to the Connect server and mirrors its answers into the local Connect database. Every call
 * goes through executeRequest, which turns a thrown HTTP 401, any other HTTP error or an IO error
 * into a SaveResult, so callers branch on the result instead of catching. State answers pass
 * through sync, which updates the SIM and messenger rows by slot and by account. poll is
 * serialized by a mutex; after a successful exchange it marks the uploaded events sent and records
 * the server's backlog, which hasPendingItems reads. The install id lives in ConnectSettings'
 * preferences until reset removes it.
 */
package app.connect

import app.connect2.copy
import android.content.Context
import app.api.ApiClient
import app.api.MessengerSlot
import app.api.RegisterRequest
import app.api.ServerTask
import app.api.SimSlot
import app.api.StateResponse
import app.api.SyncApi
import app.connect2.ConnectDao
import app.connect2.ConnectMessenger
import app.connect2.ConnectEvent
import app.connect2.ConnectTask
import app.permission.SimUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.CancellationException
import net.quanotor.messages.App
import net.quanotor.messages.connect.data.ConnectDatabase
import retrofit2.HttpException

/** An item of the phone's own that goes up with the exchange: an event taken in (incoming SMS, MAX, WhatsApp). */
typealias BatchTask = ConnectEvent

/**
 * The device side of the Connect server (written from its callers): registration of this install
 * with its push token and SIM cards, the state report (refresh), the server's state taken over
 * into connect_sims / connect_messengers, and the local reset after an unlink. Calls go through
 * ApiClient's SyncApi; a failure comes back as a SaveResult (401 Unauthorized, other HTTP
 * ServerError, IO NoNetwork).
 */
object ConnectSync {
    @JvmField
    val instance: ConnectSync = this

    /**
     * Looked up again on each access through the application context.
     */
    @JvmStatic
    val dao: ConnectDao get() = ConnectDatabase.get(App.getContext()).connectDao()

    private fun prefs() = ConnectSettings.prefs

    /**
     * Created lazily. The first call makes a 32-character hex id (a random UUID without its
     * dashes) and stores it with commit. Later calls, including those after a restart, return the
     * same id until reset removes it.
     */
    private fun installId(): String {
        prefs().getString("install_id", null)?.let { return it }
        val id = UUID.randomUUID().toString().replace("-", "")
        prefs().edit().putString("install_id", id).commit()
        return id
    }

    /** Runs one server call; its failure becomes the SaveResult the callers test. */
    suspend fun executeRequest(flag: Boolean, block: suspend () -> Unit): SaveResult =
        try {
            block()
            ConnectStatusLinked
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpException) {
            // Only 401 maps to Unauthorized. For example, a 503 becomes a ServerError carrying the
            // HTTP message and the code 503.
            if (e.code() == 401) Unauthorized.INSTANCE else ServerError(e.message(), e.code())
        } catch (e: IOException) {
            // An IO failure with no message is described by its exception class name instead.
            NoNetwork(e.message ?: e.javaClass.simpleName)
        }

    /** One call of the sync API whose answer (the device state) is taken over. */
    suspend fun call(block: suspend SyncApi.() -> StateResponse): SaveResult =
        executeRequest(false) { sync(ApiClient.syncApi().block()) }

    /**
     * Gives the same failure mapping for a block whose answer the caller handles itself.
     */
    suspend fun requestServer(block: suspend () -> Unit): SaveResult = executeRequest(false, block)

    /**
     * Registers this install with [token] (null when push is not available), its SIM slots and its
     * logged-in messenger accounts; the answer gives each of them its device id.
     */
    suspend fun registerToken(context: Context, token: String?): SaveResult {
        // Only SIM rows that have a subscription id go up, and only messenger accounts that are
        // logged in.
        val sims = dao.getSims().filter { it.hasSubId() }.map { SimSlot(it.slot, it.subId, it.operator) }
        val messengers = dao.listMessengers().filter { it.loggedIn }.map { MessengerSlot(it.kind, it.accountId, it.name, it.phone) }
        val result = executeRequest(false) {
            // installId() creates and stores the id on first use, so the first registration also
            // fixes the install id.
            sync(ApiClient.syncApi().register(RegisterRequest(installId(), token, sims, messengers)))
        }
        // The token is cached only after a successful registration. A failed attempt leaves the
        // previously stored token in place.
        if (result is ConnectStatusLinked && token != null) {
            prefs().edit().putString("fcm_token", token).apply()
        }
        return result
    }

    suspend fun registerStoredToken(context: Context): SaveResult =
        registerToken(context, prefs().getString("fcm_token", null))

    /** Asks the server for the device state and takes it over. */
    suspend fun refresh(context: Context): SaveResult = executeRequest(false) { serviceCall() }

    suspend fun refresh(): SaveResult = refresh(App.getContext())

    /**
     * The server's view of SIM cards and messenger accounts into the local tables. Only the
     * exchange (ConnectExchange) counts as one for the poll's 30 s spacing; any answer is a contact.
     */
    suspend fun sync(response: StateResponse, now: Long = System.currentTimeMillis()) {
        prefs().edit().putLong("last_contact_at", now).apply()
        // Server SIM entries are matched by slot. An entry for a slot with no local row is
        // dropped, so an answer never creates SIM rows. For example, with local slots 0 and 1 and
        // server entries for slots 1 and 2, only slot 1 is updated.
        val bySlot = dao.getSims().associateBy { it.slot }
        val sims = response.sims.orEmpty().mapNotNull { s ->
            bySlot[s.slot]?.copy(
                idDevice = s.idDevice, linked = s.linked, code = s.code, dopName = s.dopName,
                pauseSec = s.pauseSec, limitValue = s.limitValue, limitPeriod = s.limitPeriod,
                limitUsed = s.limitUsed, limitReached = s.limitReached, updatedAt = now
            )
        }
        if (sims.isNotEmpty()) dao.updateSims(sims)
        // Messengers are matched by kind and account id. Unlike SIMs, an unknown account gets a
        // new row built from its kind and account id, with the remaining constructor values 0 or
        // null.
        val known = dao.listMessengers().associateBy { it.kind to it.accountId }
        val messengers = response.messengers.orEmpty().map { m ->
            (known[m.kind to m.accountId] ?: ConnectMessenger(0, m.kind, m.accountId, null, null)).copy(
                idDevice = m.idDevice, linked = m.linked, code = m.code, dopName = m.dopName,
                pauseSec = m.pauseSec, limitValue = m.limitValue, limitPeriod = m.limitPeriod,
                limitUsed = m.limitUsed, limitReached = m.limitReached, updatedAt = now
            )
        }
        // Local rows missing from the answer are left unchanged in both tables. An empty or absent
        // list writes nothing.
        if (messengers.isNotEmpty()) dao.updateMessengers(messengers)
    }

    /** After the server forgot this device: Connect off locally, install id and device ids gone. */
    @JvmStatic
    suspend fun reset(context: Context) {
        // commit makes the switch-off and the removal of the install id durable before the rows
        // change. The next registration then creates a new install id, while the cached push token
        // stays.
        prefs().edit().putBoolean("enabled", false).remove("install_id").remove("last_exchange_at").commit()
        // Every SIM row loses its device id, link flag and code but keeps its slot and enabled
        // state. Messenger rows are not touched here.
        val sims = dao.getSims().map { it.copy(idDevice = null, linked = false, code = null) }
        if (sims.isNotEmpty()) dao.updateSims(sims)
    }

    /**
     * Lets only one exchange run at a time, so two polls cannot take up the same unsent events.
     */
    private val exchangeMutex = Mutex()

    /** Tasks the server still holds for this device after the last exchange (its "pace"). */
    @Volatile
    private var serverPending = 0

    /**
     * One exchange with the server: the task states that changed, the tasks received, the events
     * taken in go up; the server's state and the tasks to send come back. [connectEnabled]: sending
     * is possible, so the server may hand out tasks.
     */
    @JvmStatic
    suspend fun poll(context: Context, connectEnabled: Boolean, manual: Boolean): SaveResult = exchangeMutex.withLock {
        // At most 100 unsent events go up per exchange. The rest wait for a later exchange.
        val events = dao.getUnsentEvents(100)
        val unreported = dao.getUnreportedTasks()
        // Only SIM cards that are switched on and hold a subscription count toward the mask.
        val sims = dao.getSims().filter { it.enabled && it.hasSubId() }
        // Bit n is set for slot n. Slots 0 and 1 together give 3; slot 1 alone gives 2; no SIM
        // gives 0.
        val slotMap = sims.fold(0) { mask, sim -> mask or (1 shl sim.slot) }
        // Passed to ConnectExchange.run as an out-value. Its element is read only after a
        // successful exchange and stays 0 if nothing sets it.
        val hasMore = Ref.IntRef()
        val result = executeRequest(manual) {
            // Two views of the unreported tasks go up: the ids of those not yet confirmed, and the
            // tasks whose state differs from the state last reported.
            ConnectExchange.run(
                connectEnabled, events, slotMap, null,
                unreported.filter { !it.confirmed }.map { it.id },
                unreported.filter { it.state != it.reportedState },
                hasMore
            )
        }
        // Events are marked sent and the backlog is recorded only on success. After a failure the
        // same events are offered again and serverPending keeps its old value.
        if (result is ConnectStatusLinked) {
            dao.markEventsSent(events.map { it.id }, System.currentTimeMillis())
            serverPending = hasMore.element
        }
        result
    }

    /** Sending is possible: not paused, not switched off, default SMS app. */
    private fun sendingEnabled(): Boolean =
        !prefs().getBoolean("paused", false) && !prefs().getBoolean("off", false) &&
            SimUtils.isDefaultSmsApp(App.getContext())

    /** One exchange now (ConnectSyncWorker, ContextTaskCoroutine). */
    suspend fun doExchange(): SaveResult = poll(App.getContext(), sendingEnabled(), true)

    /** Reports local changes (task states, events) at once. */
    @JvmStatic
    suspend fun syncNow(): SaveResult = doExchange()

    /** Something still waits: unreported states or events here, or tasks the server still holds. */
    @JvmStatic
    suspend fun hasPendingItems(): Boolean = serverPending > 0 || dao.countPendingSync() > 0

    /**
     * Takes the server's answer over: SIM cards and accounts, the tasks to send (a known task
     * id is kept as it is); returns how many tasks the server still holds.
     */
    @JvmStatic
    suspend fun countPendingTasks(response: StateResponse): Int {
        // The state and the tasks are stored before counting, so the tables are current even when
        // the caller only wants the number.
        resume(this, response)
        // Summed in a Long. For example, pace entries of 3 and 4 give 7, and an empty or absent
        // list gives 0.
        var count = 0L
        for (pace in response.pace.orEmpty()) count += pace.pending
        return count.toInt()
    }

    /** The server's state and its tasks to send into the local tables. */
    @JvmStatic
    suspend fun resume(owner: ConnectSync, response: StateResponse) {
        owner.sync(response)
        owner.processItems(response.tasks)
    }

    /** The server's tasks to send, stored as queued (state 0); a known task id is kept as it is. */
    suspend fun processItems(items: List<ServerTask>?) {
        // All tasks of one answer get the same receive time.
        val now = System.currentTimeMillis()
        // Each server task becomes a row in state 0, with the local bookkeeping fields set to
        // zero, false or null.
        val tasks = items.orEmpty().map {
            ConnectTask(
                it.id, it.idDevice, it.phone, it.msg, it.wantDelivery, it.priority, 0, 0, false, now, it.sendAfter,
                null, null, null, null, null, null, null, null, null
            )
        }
        // An empty or absent task list writes nothing.
        if (tasks.isNotEmpty()) dao.updateTasks(tasks)
    }

    fun setAiReply(enabled: Boolean) {
        prefs().edit().putBoolean("ai_reply", enabled).apply()
    }

    fun setAiWa(enabled: Boolean) {
        prefs().edit().putBoolean("ai_whatsapp", enabled).apply()
    }

}
