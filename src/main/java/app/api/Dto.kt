/*
 * Gson bodies of the Connect API: RegisterRequest goes to SyncApi.register, ExchangeRequest to
 * ExchangeApi.exchange, and both calls answer StateResponse. ServerTask and SimPace name a device
 * by idDevice, the same field SimState and MessengerState carry. Gson names the JSON fields after
 * the Kotlin properties, since none carries a SerializedName. The list fields of StateResponse are
 * nullable, so readers have to handle a missing list.
 */
package app.api

/** Registration: the install id, the push token, the phone's SIM slots and its logged-in messenger accounts. */
data class RegisterRequest(
    val installId: String,
    val token: String?,
    val sims: List<SimSlot> = emptyList(),
    val messengers: List<MessengerSlot> = emptyList(),
)

/**
 * One entry of RegisterRequest.sims; nothing here has a default, so slot, subId and a possibly
 * null operator are always given.
 */
data class SimSlot(val slot: Int, val subId: Int, val operator: String?)

/** A logged-in messenger account ("max" / "whatsapp"); the server answers its device id. */
data class MessengerSlot(val kind: String, val accountId: String, val name: String?, val phone: String?)

/**
 * One exchange. tasks: the phone's own items for the server (events taken in); slotMap/waSlotMap:
 * the SIM / WhatsApp slot masks; confirmedTaskIds: tasks received since the last exchange;
 * reportedTaskStates: task states that changed.
 */
data class ExchangeRequest(
    val includeTasks: Boolean,
    val tasks: List<Any> = emptyList(),
    val slotMap: Int? = null,
    val waSlotMap: Int? = null,
    val pollIntervalSec: Int,
    val confirmedTaskIds: List<Long> = emptyList(),
    val reportedTaskStates: List<TaskStatus> = emptyList(),
)

/** State of one task as the phone reports it (state 1 sent, 2 delivered, -1/-2 failed). */
data class TaskStatus(
    val localTaskId: Long,
    val state: Int,
    val confirmationSentAt: Long?,
    val confirmationDeliveredAt: Long?,
    val errorAt: Long?,
    val parts: Int?,
)

/** The server's view of the device: SIM cards, messenger accounts, tasks to send and flags. */
data class StateResponse(
    val sims: List<SimState>? = null,
    val messengers: List<MessengerState>? = null,
    val tasks: List<ServerTask>? = null,
    val pace: List<SimPace>? = null,
    val aiReplyEnabled: Boolean = false,
    val aiWhatsappEnabled: Boolean = false,
)

/** A SIM card as the server knows it: its device id, link, limits and pause. */
data class SimState(
    val slot: Int,
    val idDevice: Long,
    val linked: Boolean,
    val code: String? = null,
    val dopName: String? = null,
    val pauseSec: Int = 0,
    val limitValue: Int? = null,
    val limitPeriod: String? = null,
    val limitUsed: Int? = null,
    val limitReached: Boolean = false,
)

/** A messenger account ("max" / "whatsapp") as the server knows it. */
data class MessengerState(
    val kind: String,
    val accountId: String,
    val idDevice: Long,
    val linked: Boolean,
    val code: String? = null,
    val dopName: String? = null,
    val pauseSec: Int = 0,
    val limitValue: Int? = null,
    val limitPeriod: String? = null,
    val limitUsed: Int? = null,
    val limitReached: Boolean = false,
)

/** A message the server wants sent through one of the phone's devices. */
data class ServerTask(
    val id: Long,
    val idDevice: Long,
    val phone: String,
    val msg: String,
    val wantDelivery: Boolean = true,
    val priority: Int = 0,
    val sendAfter: Long = 0L,
)

/** Per device: how many tasks still wait on the server (sent in later exchanges). */
data class SimPace(val idDevice: Long, val pending: Int)
