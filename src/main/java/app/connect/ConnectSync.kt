package app.connect

import app.connect2.copy
import android.content.Context
import app.api.ApiClient
import app.api.RegisterRequest
import app.api.SimSlot
import app.api.StateResponse
import app.connect2.ConnectDao
import app.connect2.ConnectMessenger
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.CancellationException
import net.quanotor.messages.App
import net.quanotor.messages.connect.data.ConnectDatabase
import retrofit2.HttpException

/**
 * The device side of the Connect server (written from its callers): registration of this install
 * with its push token and SIM cards, the state report (refresh), the server's state taken over
 * into connect_sims / connect_messengers, and the local reset after an unlink. Calls go through
 * ApiClient's SyncApi; a failure comes back as a SaveResult (401 Unauthorized, other HTTP
 * ServerError, IO NoNetwork).
 */
object ConnectSync {
    @JvmStatic
    val instance: ConnectSync get() = this

    @JvmStatic
    val dao: ConnectDao get() = ConnectDatabase.get(App.getContext()).connectDao()

    private fun prefs() = ConnectSettings.prefs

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
            if (e.code() == 401) Unauthorized.INSTANCE else ServerError(e.message(), e.code())
        } catch (e: IOException) {
            NoNetwork(e.message ?: e.javaClass.simpleName)
        }

    suspend fun requestServer(block: suspend () -> Unit): SaveResult = executeRequest(false, block)

    /** Registers this install with [token] (null when push is not available) and its SIM slots. */
    suspend fun registerToken(context: Context, token: String?): SaveResult {
        val sims = dao.getSims().filter { it.hasSubId() }.map { SimSlot(it.slot, it.subId, it.operator) }
        val result = executeRequest(false) {
            sync(ApiClient.syncApi().register(RegisterRequest(installId(), token, sims)))
        }
        if (result is ConnectStatusLinked && token != null) {
            prefs().edit().putString("fcm_token", token).apply()
        }
        return result
    }

    suspend fun registerStoredToken(context: Context): SaveResult =
        registerToken(context, prefs().getString("fcm_token", null))

    /** Asks the server for the device state and takes it over. */
    suspend fun refresh(context: Context): SaveResult = executeRequest(false) { serviceCall() }

    /** The server's view of SIM cards and messenger accounts into the local tables. */
    suspend fun sync(response: StateResponse) {
        val now = System.currentTimeMillis()
        prefs().edit().putLong("last_exchange_at", now).putLong("last_contact_at", now).apply()
        val bySlot = dao.getSims().associateBy { it.slot }
        val sims = response.sims.orEmpty().mapNotNull { s ->
            bySlot[s.slot]?.copy(
                idDevice = s.idDevice, linked = s.linked, code = s.code, dopName = s.dopName,
                pauseSec = s.pauseSec, limitValue = s.limitValue, limitPeriod = s.limitPeriod,
                limitUsed = s.limitUsed, limitReached = s.limitReached, updatedAt = now
            )
        }
        if (sims.isNotEmpty()) dao.updateSims(sims)
        val known = dao.listMessengers().associateBy { it.kind to it.accountId }
        val messengers = response.messengers.orEmpty().map { m ->
            (known[m.kind to m.accountId] ?: ConnectMessenger(0, m.kind, m.accountId, null, null)).copy(
                idDevice = m.idDevice, linked = m.linked, code = m.code, dopName = m.dopName,
                pauseSec = m.pauseSec, limitValue = m.limitValue, limitPeriod = m.limitPeriod,
                limitUsed = m.limitUsed, limitReached = m.limitReached, updatedAt = now
            )
        }
        if (messengers.isNotEmpty()) dao.updateMessengers(messengers)
    }

    /** After the server forgot this device: Connect off locally, install id and device ids gone. */
    suspend fun reset(context: Context) {
        prefs().edit().putBoolean("enabled", false).remove("install_id").remove("last_exchange_at").commit()
        val sims = dao.getSims().map { it.copy(idDevice = null, linked = false, code = null) }
        if (sims.isNotEmpty()) dao.updateSims(sims)
    }
}
