/*
 * Gives Kotlin callers copy functions with named arguments for ConnectTask, ConnectSim and
 * ConnectMessenger. Each parameter defaults to the receiver's current value, and every value goes
 * on to the entity's static copy, followed by a trailing 0. JvmName makes Java callers see these
 * functions as static methods of EntityCopies. Only the listed fields can be set through these
 * functions.
 */
@file:JvmName("EntityCopies")

package app.connect2

// The Kotlin copy() of the Connect entities, over their static copy(source, ..., mask): the
// Kotlin callers change fields by name, as they did on the original data classes.

fun ConnectTask.copy(
    state: Int = this.state,
    sentAt: Long? = this.sentAt,
    deliveredAt: Long? = this.deliveredAt,
    errorAt: Long? = this.errorAt,
    error: String? = this.error,
    parts: Int? = this.parts,
    smsId: Long? = this.smsId,
    messengerChatId: String? = this.messengerChatId,
    messengerTime: Long? = this.messengerTime,
    messengerMsgId: String? = this.messengerMsgId,
): ConnectTask = ConnectTask.copy(
    this, state, sentAt, deliveredAt, errorAt, error, parts, smsId, messengerChatId, messengerTime, messengerMsgId, 0,
)

/**
 * For example, sim.copy(enabled = false) passes false and passes every other listed field
 * unchanged from sim. The slot is not a parameter, so it cannot be changed here.
 */
fun ConnectSim.copy(
    enabled: Boolean = this.enabled,
    subId: Int = this.subId,
    operator: String? = this.operator,
    idDevice: Long? = this.idDevice,
    linked: Boolean = this.linked,
    code: String? = this.code,
    dopName: String? = this.dopName,
    pauseSec: Int = this.pauseSec,
    limitValue: Int? = this.limitValue,
    limitPeriod: String? = this.limitPeriod,
    limitUsed: Int? = this.limitUsed,
    limitReached: Boolean = this.limitReached,
    updatedAt: Long = this.updatedAt,
): ConnectSim = ConnectSim.copy(
    this, enabled, subId, operator, idDevice, linked, code, dopName, pauseSec, limitValue, limitPeriod,
    limitUsed, limitReached, updatedAt, 0,
)

/**
 * kind and account_id are not parameters, so this function cannot give a messenger a different
 * key.
 */
fun ConnectMessenger.copy(
    name: String? = this.name,
    phone: String? = this.phone,
    loggedIn: Boolean = this.loggedIn,
    idDevice: Long? = this.idDevice,
    linked: Boolean = this.linked,
    code: String? = this.code,
    dopName: String? = this.dopName,
    pauseSec: Int = this.pauseSec,
    limitValue: Int? = this.limitValue,
    limitPeriod: String? = this.limitPeriod,
    limitUsed: Int? = this.limitUsed,
    limitReached: Boolean = this.limitReached,
    updatedAt: Long = this.updatedAt,
): ConnectMessenger = ConnectMessenger.copy(
    this, name, phone, loggedIn, idDevice, linked, code, dopName, pauseSec, limitValue, limitPeriod,
    limitUsed, limitReached, updatedAt, 0,
)
