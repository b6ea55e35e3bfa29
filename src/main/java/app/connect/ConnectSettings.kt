package app.connect

import android.content.SharedPreferences
import net.quanotor.messages.App

/**
 * Connect settings, kept in the "connect" preferences: whether Connect is on, the poll interval
 * and the per-device inbound switches of the messengers.
 */
object ConnectSettings {

    /** Poll intervals in minutes that the settings offer; the first one is the default. */
    @JvmField
    val POLL_MINUTES_OPTIONS = intArrayOf(5, 1, 15)

    @JvmStatic
    val prefs: SharedPreferences
        get() = App.getContext().getSharedPreferences("connect", 0)

    @JvmStatic
    fun prefs(): SharedPreferences = prefs

    /** Connect was switched on (the consent was accepted and the device registered). */
    @JvmStatic
    fun isEnabled(): Boolean = prefs.getBoolean("enabled", false)

    /** On and not switched off: polling and the messenger links run. */
    @JvmStatic
    fun isActive(): Boolean = isEnabled() && !prefs.getBoolean("off", false)

    @JvmStatic
    fun getPollMinutes(): Int {
        val minutes = prefs.getInt("poll_minutes", POLL_MINUTES_OPTIONS[0])
        return if (minutes in POLL_MINUTES_OPTIONS) minutes else POLL_MINUTES_OPTIONS[0]
    }

    @JvmStatic
    fun isInboundSmsEnabled(idDevice: Long): Boolean = prefs.getBoolean("inbound_sms_$idDevice", false)

    @JvmStatic
    fun isInboundServiceSender(idDevice: Long): Boolean = prefs.getBoolean("inbound_service_senders_$idDevice", false)

    @JvmStatic
    fun isMaxInbound(idDevice: Long, type: ChannelType): Boolean = prefs.getBoolean("max_inbound_${type.value}_$idDevice", false)

    @JvmStatic
    fun setMaxInbound(idDevice: Long, type: ChannelType, on: Boolean) {
        prefs.edit().putBoolean("max_inbound_${type.value}_$idDevice", on).apply()
    }

    @JvmStatic
    fun isWaInbound(idDevice: Long, type: WaChannelType): Boolean = prefs.getBoolean("wa_inbound_${type.value}_$idDevice", false)

    @JvmStatic
    fun setWaInbound(idDevice: Long, type: WaChannelType, on: Boolean) {
        prefs.edit().putBoolean("wa_inbound_${type.value}_$idDevice", on).apply()
    }
}
