/*
 * Reads and writes the private "connect" SharedPreferences file that the Connect code keys its
 * switches on: the enabled and off flags, the poll interval, per-device inbound switches and the
 * cached push token. Every accessor opens the file again through the application context, so
 * callers need no instance and there is no setup order.
 */
package app.connect

import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await
import net.quanotor.messages.App

/**
 * The "connect" preferences and the switches read from them (written from its callers).
 */
object ConnectSettings {
    /** Poll intervals in minutes offered by the settings screen; [0] is the default. */
    @JvmField
    val POLL_MINUTES_OPTIONS = intArrayOf(1, 5, 15)

    @JvmStatic
    val sharedInstance: ConnectSettings get() = this

    @JvmStatic
    val prefs: SharedPreferences
        get() = App.getContext().getSharedPreferences("connect", Context.MODE_PRIVATE)

    @JvmStatic
    fun prefs(): SharedPreferences = prefs

    /** Connect was set up (consent accepted, registered) and not switched off. */
    @JvmStatic
    fun isEnabled(): Boolean = prefs.getBoolean("enabled", false) && !prefs.getBoolean("off", false)

    /** Polling should run. Pause only stops sending, so it does not count here. */
    @JvmStatic
    fun isActive(): Boolean = isEnabled()

    @JvmStatic
    fun getPollMinutes(): Int {
        // A stored value that is not among the options, such as 10, reads as 1, the first option.
        // With nothing stored the result is also 1.
        val minutes = prefs.getInt("poll_minutes", POLL_MINUTES_OPTIONS[0])
        return if (minutes in POLL_MINUTES_OPTIONS) minutes else POLL_MINUTES_OPTIONS[0]
    }

    /**
     * Per-device keys end in the device id, so each SIM card or account has its own switch. A key
     * that was never written reads as false.
     */
    @JvmStatic
    fun isInboundSmsEnabled(idDevice: Long): Boolean = prefs.getBoolean("inbound_sms_$idDevice", false)

    @JvmStatic
    fun isInboundServiceSender(idDevice: Long): Boolean =
        prefs.getBoolean("inbound_service_senders_$idDevice", false)

    @JvmStatic
    fun isMaxInbound(idDevice: Long, type: ChannelType): Boolean =
        prefs.getBoolean("max_inbound_${type.value}_$idDevice", false)

    @JvmStatic
    fun setMaxInbound(idDevice: Long, type: ChannelType, on: Boolean) {
        // commit writes synchronously, so the switch is on disk before this returns. The key is
        // built the same way as the one isMaxInbound reads.
        prefs.edit().putBoolean("max_inbound_${type.value}_$idDevice", on).commit()
    }

    @JvmStatic
    fun isWaInbound(idDevice: Long, type: WaChannelType): Boolean =
        prefs.getBoolean("wa_inbound_${type.value}_$idDevice", false)

    @JvmStatic
    fun setWaInbound(idDevice: Long, type: WaChannelType, on: Boolean) {
        // Same key scheme as isWaInbound, so a switch set here is what that reader sees for the
        // same device and type.
        prefs.edit().putBoolean("wa_inbound_${type.value}_$idDevice", on).commit()
    }

    /**
     * The push token: asked from Firebase and stored as "fcm_token"; where Firebase is not set up
     * (no google-services config, tests) the stored token is used.
     */
    suspend fun fetchFcmToken(): String? {
        // Any exception from the Firebase call, a missing configuration included, turns into null.
        // The stored token is then returned instead, and it may itself be null.
        val token = try {
            FirebaseMessaging.getInstance().token.await()
        } catch (e: Exception) {
            null
        } ?: return prefs.getString("fcm_token", null)
        // A fresh token replaces the cached one through apply, an asynchronous write, so a later
        // fallback finds the newest token.
        prefs.edit().putString("fcm_token", token).apply()
        return token
    }
}
