package calls

import android.telecom.Call
import net.quanotor.messages.call.MyInCallService

/**
 * Lookups over MyInCallService's call registry (callsById), keyed by the service's call ids.
 */
object CallNumberHelper {

    private val liveStates = setOf(Call.STATE_ACTIVE, Call.STATE_HOLDING, Call.STATE_DIALING, Call.STATE_CONNECTING)

    @JvmStatic
    fun findCallById(callId: String): Call? = MyInCallService.callsById[callId]

    @JvmStatic
    fun findCall(callId: String): Call? = findCallById(callId)

    @JvmStatic
    fun findCallId(call: Call?): String? {
        if (call == null) return null
        for ((id, c) in MyInCallService.callsById) if (c == call) return id
        return null
    }

    @JvmStatic
    fun isConference(call: Call?): Boolean =
        call != null && call.details.hasProperty(Call.Details.PROPERTY_CONFERENCE)

    /** Another line besides [callId] is active, held, dialing or connecting. */
    @JvmStatic
    fun isCallWaiting(callId: String): Boolean = otherActiveCall(callId) != null

    /** The first other live line, as (call id, call), or null. */
    @JvmStatic
    fun otherActiveCall(callId: String): Pair<String, Call>? {
        for ((id, c) in MyInCallService.callsById) {
            if (id != callId && c.state in liveStates) return Pair(id, c)
        }
        return null
    }

    @JvmStatic
    fun activeLineFor(callId: String): Pair<String, Call>? = otherActiveCall(callId)

    /** The first live line (for the ongoing-call banner), or null. */
    @JvmStatic
    fun getActiveCall(): Pair<String, Call>? {
        for ((id, c) in MyInCallService.callsById) {
            if (c.state in liveStates) return Pair(id, c)
        }
        return null
    }

    /** Puts the other active lines on hold before [callId] is answered. */
    @JvmStatic
    fun holdCall(callId: String) {
        for ((id, c) in MyInCallService.callsById) {
            if (id != callId && c.state == Call.STATE_ACTIVE) c.hold()
        }
    }

    /** Marks [callId] as handled by the user, so it no longer keeps the ringtone going. */
    @JvmStatic
    fun markAnswered(callId: String) {
        MyInCallService.handledCallIds.add(callId)
        MyInCallService.instance?.stopSoundsIfIdle()
    }

    @JvmStatic
    fun prepareAnswer(callId: String) = markAnswered(callId)
}
