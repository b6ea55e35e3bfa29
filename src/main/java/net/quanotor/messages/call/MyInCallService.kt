/*
 * Acts as the phone's in-call service: telecom hands it each call, and it stores the call in a
 * shared map under a generated id, plays the ringtone, vibration or call-waiting tone, and posts
 * the incoming and ongoing call notifications. onCallAdded builds the id, records the call, caches
 * its network caller name, may launch an inbound background task, and starts sound. It then
 * registers a CallStateCallback built with this service and passes the first state to
 * handleCallState. handleCallState swaps notifications per state, and stopSoundsIfIdle decides
 * after each change whether any ringing call still needs sound. onCallRemoved and onDestroy undo
 * the per-call and service-wide state.
 */
package net.quanotor.messages.call

import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.media.ToneGenerator
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.telecom.Call
import android.telecom.CallAudioState
import android.telecom.InCallService
import android.telecom.TelecomManager
import android.telecom.VideoProfile
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.Person

import app.calls.CallJournal
import app.calls.CnapCache
import app.calls.Strings

import app.connect.Callback
import app.connect.ConnectSettings

import calls.CallNumberHelper

import app.dispatch.CallLineUtils

import foreground.ForegroundNotifier

import app.connect.inbound.InboundCallSuspendLambda

import app.incall.ui.CallInfo
import app.incall.ui.CallServiceRunnable
import app.incall.ui.CallStateCallback

import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

import net.quanotor.messages.App
import net.quanotor.messages.R

import notifications.NotificationHelper

import app.connect.poll.PollScheduler

class MyInCallService : InCallService() {
    companion object {
        /**
         * Set in onCreate and cleared at the very end of onDestroy, so it is null whenever the
         * service is not alive.
         */
        @JvmField
        var instance: MyInCallService? = null
        /**
         * Every live call, keyed by the id built in onCallAdded and removed in onCallRemoved.
         * Insertion order is kept, so loops visit calls in the order they were added.
         */
        @JvmField
        val callsById = LinkedHashMap<String, Call>()
        /**
         * Calls in these states count as lines that answerWaitingAndEndCurrent hangs up; ringing,
         * new and already disconnecting calls are left alone.
         */
        val disconnectableStates = setOf(Call.STATE_ACTIVE, Call.STATE_HOLDING, Call.STATE_DIALING, Call.STATE_CONNECTING)

        /**
         * Concurrent set of call ids; this class only checks and removes them. A ringing member no
         * longer holds the ringtone in stopSoundsIfIdle and is not re-posted by updateActiveCall.
         * ACTIVE, DISCONNECTED and removal drop the id.
         */
        @JvmField
        val handledCallIds: java.util.concurrent.ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet()

        @JvmStatic
        fun broadcastCallDetailsChanged(service: MyInCallService, call: Call) {
            // Does nothing when no id is found for the call; setPackage keeps the broadcast inside
            // this app.
            val callId = CallNumberHelper.findCallId(call) ?: return
            val intent = Intent("com.example.dialersms.CALL_DETAILS_CHANGED")
            intent.putExtra("call_id", callId)
            service.sendBroadcast(intent.setPackage(service.packageName))
        }

        /**
         * A conference shows the conference label even if it has a number; a missing or blank
         * number falls back to the unknown-number label.
         */
        fun createCallerInfo(call: Call): Person {
            var number = call.details.handle?.schemeSpecificPart
            when {
                CallNumberHelper.isConference(call) -> number = Strings.getString("call_conference", R.string.call_conference)
                number == null || number.isBlank() -> number = Strings.getString("unknown_number", R.string.unknown_number)
            }
            return Person.Builder()
                .setName(number)
                .setImportant(true)
                .build()
        }

        /**
         * Same fallback order as createCallerInfo, returned as plain text for the notification
         * body.
         */
        fun getCallDisplayName(call: Call): String {
            if (CallNumberHelper.isConference(call)) return Strings.getString("call_conference", R.string.call_conference)
            val number = call.details.handle?.schemeSpecificPart
            return if (number.isNullOrBlank()) Strings.getString("unknown_number", R.string.unknown_number) else number
        }

        /**
         * Readable state names for log lines; any value not listed maps to UNKNOWN_STATE.
         */
        fun getStateName(state: Int) = when (state) {
            Call.STATE_NEW -> "STATE_NEW"
            Call.STATE_DIALING -> "STATE_DIALING"
            Call.STATE_RINGING -> "STATE_RINGING"
            Call.STATE_HOLDING -> "STATE_HOLDING"
            Call.STATE_ACTIVE -> "STATE_ACTIVE"
            Call.STATE_DISCONNECTED -> "STATE_DISCONNECTED"
            Call.STATE_SELECT_PHONE_ACCOUNT -> "STATE_SELECT_PHONE_ACCOUNT"
            Call.STATE_CONNECTING -> "STATE_CONNECTING"
            Call.STATE_DISCONNECTING -> "STATE_DISCONNECTING"
            else -> "UNKNOWN_STATE"
        }
    }

    /**
     * Ringing calls the user chose to ignore; stopSoundsIfIdle treats them as silent so they stop
     * holding the ringtone.
     */
    val ignoredCallIds = mutableSetOf<String>()
    /**
     * Looping ringtone from startRinging; stopRinging releases it and sets it back to null.
     */
    var ringtonePlayer: MediaPlayer? = null
    lateinit var notificationManager: NotificationManager
    var vibrator: Vibrator? = null
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Ringing call to answer once the lines ended by answerWaitingAndEndCurrent are gone; cleared
     * before use so it is answered at most once.
     */
    var waitingCallId: String? = null
    /**
     * Vibration timings in milliseconds: start at once, then one second on and one second off,
     * twice per cycle.
     */
    val vibrationPattern = longArrayOf(0, 1000, 1000, 1000, 1000)
    var waitingTone: ToneGenerator? = null
    /**
     * Call id to the notification id from getNotificationId, so every repost for a call replaces
     * the same notification.
     */
    val notificationIds = mutableMapOf<String, Int>()
    var notificationIdCounter = 0
    /**
     * The call treated as the current line; updateActiveCall sets and clears it, onCallRemoved
     * clears it. showIncomingCallNotification uses it to pick channel and priority.
     */
    var activeCallId: String? = null
    val callRecords = LinkedHashMap<String, CallInfo>()

    /**
     * One callback instance, registered on every call in onCallAdded and unregistered in
     * onCallRemoved.
     */
    val callCallback = CallStateCallback(this)

    /**
     * Reuses the id stored for the call; otherwise masks the next counter value to 16 slots,
     * giving ids 1100 to 1115. Example: the first new call gets 1100, the second 1101, and the
     * seventeenth wraps to 1100 because 16 and 15 is 0.
     */
    fun getNotificationId(callId: String): Int {
        var nid = notificationIds[callId]
        if (nid == null) {
            val start = 1100
            val slots = 16
            nid = start + (notificationIdCounter++ and (slots - 1))
            notificationIds[callId] = nid
        }
        return nid
    }

    fun updateActiveCall(callId: String, isActive: Boolean, shouldNotify: Boolean) {
        // Marking the already-active call active again, or clearing a call that is not the active
        // one, returns early. Example: with activeCallId "A", updateActiveCall("B", false, true)
        // changes nothing.
        if (isActive && activeCallId == callId || !isActive && activeCallId != callId) return
        activeCallId = if (isActive) callId else null
        // A still-ringing call is re-posted so its channel and priority follow the new active
        // state, unless the call is in handledCallIds.
        if (shouldNotify) {
            val call = callsById[callId] ?: return
            if (call.state == Call.STATE_RINGING) {
                if (!handledCallIds.contains(callId)) {
                    showIncomingCallNotification(call, callId, CallNumberHelper.isCallWaiting(callId))
                }
            }
        }
    }

    fun stopRinging() {
        Log.d("MyInCallService", "stopRinging: Остановка воспроизведения рингтона")
        // The player is stopped and released before the reference is dropped; exceptions are
        // logged so callers carry on.
        try {
            ringtonePlayer?.let {
                if (it.isPlaying) it.stop()
                it.release()
            }
            ringtonePlayer = null
            vibrator?.cancel()
        } catch (e: Exception) {
            Log.e("MyInCallService", "stopRinging: Ошибка при остановке рингтона", e)
        }
    }

    fun stopCallWaitingTone() {
        try {
            waitingTone?.let {
                it.stopTone()
                it.release()
            }
        } catch (e: Exception) {
            Log.e("MyInCallService", "stopCallWaitingTone: ошибка при остановке тона", e)
        }
        // Cleared even when stopping failed, so the next waiting call always creates a fresh
        // ToneGenerator.
        waitingTone = null
    }

    /**
     * Sounds keep going while at least one call rings and is neither ignored nor handled;
     * otherwise, including with no calls, both ringtone and waiting tone stop.
     */
    fun stopSoundsIfIdle() {
        if (!callsById.isEmpty()) {
            for ((callId, call) in callsById) {
                if (call.state == Call.STATE_RINGING && !ignoredCallIds.contains(callId) && !handledCallIds.contains(callId)) {
                    return
                }
            }
        }
        stopRinging()
        stopCallWaitingTone()
    }

    fun startIncomingCallActivity(callId: String) {
        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        Log.d("MyInCallService", "startIncomingCallActivity: Запуск активности входящего звонка, экран заблокирован: ${keyguardManager.isKeyguardLocked}")

        val intent = Intent(this, IncomingCallActivity::class.java).apply {
            putExtra("call_id", callId)
            // NEW_TASK is needed to start an activity from a service; REORDER_TO_FRONT brings an
            // existing instance forward instead of stacking another.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        }
        startActivity(intent)
    }

    fun startCallActivity(callId: String) {
        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        Log.d("MyInCallService", "startCallActivity: Запуск активности звонка, экран заблокирован: ${keyguardManager.isKeyguardLocked}")

        val intent = Intent(this, CallActivity::class.java).apply {
            putExtra("call_id", callId)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        }
        startActivity(intent)
    }

    /**
     * Posted under the call's id from getNotificationId, so a repost replaces the earlier Decline
     * / Answer notification.
     */
    fun showIncomingCallNotification(call: Call, callId: String, isWaitingCall: Boolean) {
        val callerName = getCallDisplayName(call)

        val answerIntent = Intent(this, CallActionReceiver::class.java).apply {
            action = "com.example.dialersms.ACTION_ANSWER_CALL"
            putExtra("call_id", callId)
        }
        // Request codes are the call id's hash times 8 plus an offset: 1 answer, 2 reject, 3 full
        // screen, 4 open call, 5 end, 6 answer and end. Each action of each call thus gets its own
        // PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite another action's extras.
        val answerPendingIntent = PendingIntent.getBroadcast(
            this, callId.hashCode() * 8 + 1, answerIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val rejectIntent = Intent(this, CallActionReceiver::class.java).apply {
            action = "com.example.dialersms.ACTION_REJECT_CALL"
            putExtra("call_id", callId)
        }
        val rejectPendingIntent = PendingIntent.getBroadcast(
            this, callId.hashCode() * 8 + 2, rejectIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val activityIntent = Intent(this, IncomingCallActivity::class.java).apply {
            putExtra("call_id", callId)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        val fullScreenPendingIntent = PendingIntent.getActivity(
            this, callId.hashCode() * 8 + 3, activityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // A ringing call that is also the active line goes to the ongoing channel at default
        // priority; any other goes to the incoming channel at maximum priority.
        val isActive = callId == activeCallId
        val channelId = if (isActive) {
            "ongoing_calls"
        } else "incoming_calls_v2"

        val builder = NotificationCompat.Builder(this, channelId).apply {
            val titleId = if (isWaitingCall) "call_waiting_title" to R.string.call_waiting_title else "incoming_call_label" to R.string.incoming_call_label
            setContentTitle(Strings.getString(titleId.first, titleId.second))
            setContentText(callerName)
            setSmallIcon(R.drawable.ic_call)
            setPriority(if (isActive) NotificationCompat.PRIORITY_DEFAULT else NotificationCompat.PRIORITY_MAX)
            setCategory(NotificationCompat.CATEGORY_CALL)
            setFullScreenIntent(fullScreenPendingIntent, true)
            val callerInfo = createCallerInfo(call)
            setStyle(
                NotificationCompat.CallStyle.forIncomingCall(
                    callerInfo,
                    rejectPendingIntent, answerPendingIntent
                )
            )
            setOngoing(true)
            setAutoCancel(false)
            // Before O there are no channels, so sound, vibration and defaults are cleared on the
            // notification itself; audible ringing comes from startRinging instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setSound(null)
                setVibrate(null)
                setDefaults(0)
            }
            // Only a waiting call gets the extra action that ends the current line and answers
            // this one.
            if (isWaitingCall) {
                val answerEndIntent = Intent(this@MyInCallService, CallActionReceiver::class.java).apply {
                    action = "com.example.dialersms.ACTION_ANSWER_AND_END"
                    putExtra("call_id", callId)
                }
                val answerEndPendingIntent = PendingIntent.getBroadcast(
                    this@MyInCallService, callId.hashCode() * 8 + 6, answerEndIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                addAction(NotificationCompat.Action.Builder(R.drawable.ic_call_end, Strings.getString("call_waiting_end_and_answer_short", R.string.call_waiting_end_and_answer_short), answerEndPendingIntent).build())
            }
        }

        notificationManager.notify(getNotificationId(callId), builder.build())
    }

    fun showOngoingCallNotification(call: Call, callId: String) {
        val callerName = getCallDisplayName(call)
        // Every call shares id 1002, so at most one ongoing notification exists and the latest
        // call to reach dialing, connecting or active replaces it.
        val notificationId = 1002

        val activityIntent = Intent(this, CallActivity::class.java).apply {
            putExtra("call_id", callId)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        val pendingIntent = PendingIntent.getActivity(
            this, callId.hashCode() * 8 + 4, activityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val endCallIntent = Intent(this, CallActionReceiver::class.java).apply {
            action = "com.example.dialersms.ACTION_END_CALL"
            putExtra("call_id", callId)
        }
        val endCallPendingIntent = PendingIntent.getBroadcast(
            this, callId.hashCode() * 8 + 5, endCallIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(this, "ongoing_calls").apply {
            setContentTitle(Strings.getString("ongoing_call_banner_title", R.string.ongoing_call_banner_title))
            setContentText(callerName)
            setSmallIcon(R.drawable.ic_call)
            setPriority(NotificationCompat.PRIORITY_HIGH)
            setCategory(NotificationCompat.CATEGORY_CALL)
            setContentIntent(pendingIntent)
            val callerInfo = createCallerInfo(call)
            setStyle(NotificationCompat.CallStyle.forOngoingCall(callerInfo, endCallPendingIntent))
            setOngoing(true)
            // Repeated posts on later state changes do not alert again.
            setOnlyAlertOnce(true)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setSound(null)
                setVibrate(null)
                setDefaults(0)
            }
        }

        try {
            // On Q and later ForegroundNotifier makes the typed foreground start; earlier versions
            // call startForeground directly with 1002.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ForegroundNotifier.startForegroundTyped(this, builder.build())
            } else {
                startForeground(notificationId, builder.build())
            }
        } catch (e: Exception) {
            Log.e("MyInCallService", "showOngoingCallNotification: startForeground не удался", e)
            // When the service cannot enter the foreground, the same notification is posted as a
            // plain one under 1002, which stopOngoingNotification also cancels.
            builder.setFullScreenIntent(pendingIntent, false)
            notificationManager.notify(notificationId, builder.build())
        }
    }

    /**
     * States not listed below, such as HOLDING or DISCONNECTING, only get the cancellation step.
     */
    fun handleCallState(call: Call, callId: String, state: Int) {
        Log.d("MyInCallService", "handleCallState: Обработка состояния звонка: ${getStateName(state)}")
        // A call that has left RINGING (answered, rejected, ended) drops its Decline / Answer notification.
        if (state != Call.STATE_RINGING) notificationIds[callId]?.let { notificationManager.cancel(it) }
        when (state) {
            // Dropping the handled flag means a later ring of this id is treated as new.
            // CallServiceRunnable gets 0 here, 1 for dialing and 2 for connecting.
            Call.STATE_ACTIVE -> {
                handledCallIds.remove(callId)
                stopSoundsIfIdle()
                mainHandler.post(CallServiceRunnable(this, call, callId, 0))
                showOngoingCallNotification(call, callId)
            }
            Call.STATE_DIALING -> {
                stopSoundsIfIdle()
                mainHandler.post(CallServiceRunnable(this, call, callId, 1))
                showOngoingCallNotification(call, callId)
            }
            // A first incoming call always opens the incoming screen; a waiting call does so only
            // when CallActivity is in the foreground, otherwise the notification is all it gets.
            Call.STATE_RINGING -> {
                val isWaitingCall = CallNumberHelper.isCallWaiting(callId)
                showIncomingCallNotification(call, callId, isWaitingCall)
                if (!isWaitingCall) {
                    startIncomingCallActivity(callId)
                } else if (CallActivity.inForeground) {
                    startIncomingCallActivity(callId)
                }
            }
            // The map entry and notification id are cleared later, in onCallRemoved.
            Call.STATE_DISCONNECTED -> {
                handledCallIds.remove(callId)
                stopSoundsIfIdle()
            }
            Call.STATE_CONNECTING -> {
                stopSoundsIfIdle()
                mainHandler.post(CallServiceRunnable(this, call, callId, 2))
                showOngoingCallNotification(call, callId)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Log.d("MyInCallService", "onCreate: InCallService создан")
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Channels exist only from O on; older versions return here and rely on the builders
        // silencing each notification. Both channels have sound, vibration and lights off because
        // the service plays ringtone and vibration itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = notificationManager
        NotificationHelper.prepareChannel()
        NotificationHelper.incomingCallsChannel(Strings.getString("incoming_calls_channel_name", R.string.incoming_calls_channel_name)).apply {
            description = Strings.getString("incoming_calls_channel_description", R.string.incoming_calls_channel_description)
            NotificationHelper.disableSound(this)
            NotificationHelper.disableVibration(this)
            NotificationHelper.disableLights(this)
            nm.createNotificationChannel(this)
        }

        NotificationHelper.prepareChannel()
        NotificationHelper.ongoingCallsChannel(Strings.getString("ongoing_calls_channel_name", R.string.ongoing_calls_channel_name)).apply {
            NotificationHelper.disableSound(this)
            NotificationHelper.disableVibration(this)
            NotificationHelper.disableLights(this)
            nm.createNotificationChannel(this)
        }
        // A failure deleting old channels does not stop service creation.
        runCatching { NotificationHelper.deleteLegacyChannels(nm) }
    }

    /**
     * Only the ringtone and vibration stop here; a playing call-waiting tone is left running.
     */
    override fun onSilenceRinger() {
        super.onSilenceRinger()
        Log.d("MyInCallService", "onSilenceRinger: система просит заглушить рингтон")
        CallJournal.appendLine(this, "система: заглушить рингтон")
        stopRinging()
    }

    private fun startRinging() {
        Log.d("MyInCallService", "startRinging: Запуск воспроизведения рингтона")
        // Stopping first means a second ringing call never leaves an earlier player running.
        stopRinging()
        try {
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Both checks use the same condition, so sound and vibration start together whenever
            // the ringer mode is not silent, vibrate mode included.
            if (audioManager.ringerMode != AudioManager.RINGER_MODE_SILENT) {
                ringtonePlayer = MediaPlayer().apply {
                    setDataSource(this@MyInCallService, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                    setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                    isLooping = true
                    // prepare is synchronous, so start runs on a ready player; looping keeps it
                    // going until stopRinging.
                    prepare()
                    start()
                }
            }
            if (audioManager.ringerMode != AudioManager.RINGER_MODE_SILENT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator?.vibrate(NotificationHelper.waveform(vibrationPattern))
                } else {
                    // Pre-O vibrate with repeat index 0 loops the pattern until vibrator.cancel in
                    // stopRinging.
                    @Suppress("DEPRECATION")
                    vibrator?.vibrate(vibrationPattern, 0)
                }
            }
        } catch (e: Exception) {
            Log.e("MyInCallService", "startRinging: Ошибка при запуске рингтона", e)
        }
    }

    /**
     * Only a call that still rings can be ignored; unknown or already answered calls are logged
     * and left alone.
     */
    fun ignoreCall(callId: String) {
        val call = callsById[callId]
        if (call == null) {
            Log.w("MyInCallService", "ignoreCall: звонок $callId не найден")
            return
        }
        if (call.state != Call.STATE_RINGING) {
            Log.d("MyInCallService", "ignoreCall: звонок $callId уже не звонит (${getStateName(call.state)})")
            return
        }

        // Marked before the sound stops, so stopSoundsIfIdle keeps this call quiet on later state
        // changes.
        ignoredCallIds.add(callId)
        CallJournal.appendLine(this, "действие: заглушить ${CallJournal.callerLabel(call)}")

        // A waiting call only has its tone to stop. A first call asks telecom to silence the
        // ringer, which may be refused with SecurityException, and then stops this service's
        // player and vibration.
        if (CallNumberHelper.isCallWaiting(callId)) {
            stopCallWaitingTone()
        } else {
            try {
                getSystemService(TelecomManager::class.java)?.silenceRinger()
            } catch (e: SecurityException) {
                Log.e("MyInCallService", "ignoreCall: silenceRinger отклонён системой", e)
            }
            stopRinging()
        }
        sendBroadcast(Intent("com.example.dialersms.CALL_IGNORED").setPackage(packageName).putExtra("call_id", callId))
    }

    /**
     * Runs from the delayed post in answerWaitingAndEndCurrent; the id is cleared first so a
     * second run does nothing, and the call is answered only if it still rings.
     */
    fun answerPendingWaitingCall() {
        val id = waitingCallId
        if (id != null) {
            waitingCallId = null
            val wc = callsById[id]
            if (wc != null && wc.state == Call.STATE_RINGING) wc.answer(VideoProfile.STATE_AUDIO_ONLY)
        }
    }

    fun stopOngoingNotification() {
        // Cancelling 1002 as well covers the case where the fallback posted it as a plain
        // notification.
        stopForeground(STOP_FOREGROUND_REMOVE)
        notificationManager.cancel(1002)
    }

    /**
     * Ends every other line in a disconnectable state, then answers the waiting call. With none it
     * answers at once; otherwise answerPendingWaitingCall answers 2500 ms after the disconnects.
     * Example: active A plus ringing B gives toEnd {A}, so A is disconnected and B answered 2.5 s
     * later.
     */
    fun answerWaitingAndEndCurrent(waitingCallId: String) {
        val ringing = callsById[waitingCallId] ?: run {
            Log.w("MyInCallService", "answerAndEndCurrent: звонок $waitingCallId не найден")
            return
        }
        CallJournal.appendLine(this, "действие: завершить текущий и ответить на ${CallJournal.callerLabel(ringing)}")

        CallNumberHelper.prepareAnswer(waitingCallId)
        val toEnd = LinkedHashMap<String, Call>()
        for ((id, c) in callsById) if (id != waitingCallId && c.state in disconnectableStates) {
            toEnd[id] = c
        }

        if (toEnd.isEmpty()) {
            ringing.answer(VideoProfile.STATE_AUDIO_ONLY)
            return
        }
        this.waitingCallId = waitingCallId
        toEnd.forEach { (_, c) -> c.disconnect() }
        mainHandler.postDelayed({ answerPendingWaitingCall() }, 2500L)
    }

    override fun onCallAudioStateChanged(audioState: CallAudioState) {
        super.onCallAudioStateChanged(audioState)
        // Forwards every route and mute change to listeners inside this app.
        sendBroadcast(Intent("com.example.dialersms.AUDIO_STATE_CHANGED").setPackage(packageName).apply {
            putExtra("audio_route", audioState.route)
            putExtra("is_muted", audioState.isMuted)
        })
    }

    /**
     * The call is stored and its callback registered before handleCallState runs for its first
     * state.
     */
    override fun onCallAdded(call: Call) {
        super.onCallAdded(call)
        PollScheduler.pollInBackground(this)
        Log.d("MyInCallService", "onCallAdded: Добавлен новый звонок, состояние: ${getStateName(call.state)}")
        val uri = call.details?.handle
        val uriString = uri?.toString() ?: "hidden"
        // The handle text plus System.nanoTime(), or "hidden" plus the time without a handle, so
        // two calls from one number still get distinct keys. Example: tel:100 at nanoTime 7 gives
        // "tel:1007".
        val callId = uriString + System.nanoTime()
        callsById[callId] = call

        callRecords[callId] = CallInfo(uri?.schemeSpecificPart ?: "", call.state == Call.STATE_RINGING, System.currentTimeMillis())

        if (call.state == Call.STATE_RINGING) {
            val ringTime = System.currentTimeMillis()
            val incomingNumber = call.details.handle?.schemeSpecificPart ?: ""
            val accountHandle = call.details.accountHandle
            val callKey = "$callId|$ringTime"
            // The inbound task starts only for calls that arrive ringing and only when
            // ConnectSettings reports it enabled.
            if (ConnectSettings.isEnabled()) {
                val appContext = applicationContext
                // Resolve the SIM subscription id of the account the call arrived on
                val subscriptionId = run {
                    // -1 stands for no result: no account handle, no match, or an exception. On R
                    // and later TelephonyManager is asked first and used only when its answer is
                    // not negative.
                    if (accountHandle == null) return@run -1
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        try {
                            val viaTelephony = appContext.getSystemService(TelephonyManager::class.java)?.getSubscriptionId(accountHandle) ?: -1
                            if (viaTelephony >= 0) return@run viaTelephony
                        } catch (e: Exception) {
                            // fall back to the account id below
                        }
                    }
                    // Otherwise the account id itself if it parses as an integer, else the active
                    // subscription whose ICC id equals the account id.
                    accountHandle.id.toIntOrNull() ?: try {
                        appContext.getSystemService(SubscriptionManager::class.java)
                            ?.activeSubscriptionInfoList
                            ?.firstOrNull { it.iccId == accountHandle.id }
                            ?.subscriptionId ?: -1
                    } catch (e: Exception) {
                        -1
                    }
                }
                PollScheduler.launchTask(
                    InboundCallSuspendLambda(appContext, incomingNumber, ringTime, subscriptionId, callKey, null),
                    Callback(9)
                )
            }
        }

        val cnapNameRaw = call.details.callerDisplayName
        // The parsed CNAP name is preferred; failing that, the raw display name trimmed, with an
        // empty one counted as none.
        val cnapName = CnapCache.parseCnapName(cnapNameRaw)
            ?: cnapNameRaw?.trim()?.takeIf { it.isNotEmpty() }
        val number = call.details.handle?.schemeSpecificPart
        // Cached only when number and name are both non-blank after trimming. Memory gets the
        // trimmed number; the cnap_cache preferences copy is keyed by the number with formatting
        // stripped, and runCatching keeps a storage failure from stopping call setup.
        if (cnapName != null && number != null && !number.isBlank()) {
            val cleanNumber = number.trim()
            val cleanCnapName = cnapName.trim()
            if (cleanNumber.isNotEmpty() && cleanCnapName.isNotEmpty()) {
                CnapCache.cacheNumber(cleanNumber, cleanCnapName, true)
                runCatching {
                    App.instance.getSharedPreferences("cnap_cache", Context.MODE_PRIVATE).edit().putString(CnapCache.stripFormatting(cleanNumber), cleanCnapName).apply()
                }
            }
        }
        call.registerCallback(callCallback)

        // Used only for the journal line: flags a second incoming call and describes the other
        // line, its capabilities and whether both share a source.
        val activeCallEntry = CallNumberHelper.activeLineFor(callId)
        val isSecondCall = activeCallEntry != null && CallNumberHelper.isCallWaiting(callId)
        val activeCall = activeCallEntry?.second as Call?
        val activeInfo = activeCall?.let {
            "; активная линия ${CallJournal.callerLabel(it)} ${CallJournal.stateName(it.state)} " +
                "${CallLineUtils.capabilitiesOf(it)} один источник=${CallLineUtils.isSameSource(it, call)}"
        }.orEmpty()
        CallJournal.appendLine(
            this,
            "звонок ${CallJournal.callerLabel(call)} добавлен: ${CallJournal.stateName(call.state)}" +
                (if (isSecondCall) " - ВТОРОЙ ВЫЗОВ" else "") +
                activeInfo
        )

        if (call.state == Call.STATE_RINGING) {
            // A waiting call gets the call-waiting tone on the voice-call stream at volume 80 of
            // 100, replacing any earlier tone; a failure is logged and the call goes on without
            // it. A first call gets the full ringtone.
            if (CallNumberHelper.isCallWaiting(callId)) {
                stopCallWaitingTone()
                try {
                    waitingTone = ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80).apply { startTone(ToneGenerator.TONE_SUP_CALL_WAITING) }
                } catch (e: Exception) {
                    Log.e("MyInCallService", "startCallWaitingTone: не удалось запустить тон ожидания", e)
                }
            } else {
                startRinging()
            }
        }
        handleCallState(call, callId, call.state)
    }

    /**
     * Cleanup runs only when an id is found, but stopSoundsIfIdle runs either way so a removed
     * ringing call leaves no sound behind.
     */
    override fun onCallRemoved(call: Call) {
        super.onCallRemoved(call)
        Log.d("MyInCallService", "onCallRemoved: Звонок удален")
        val callId = CallNumberHelper.findCallId(call)
        if (callId != null) {
            callsById.remove(callId)
            call.unregisterCallback(callCallback)
            notificationManager.cancel(getNotificationId(callId))
            notificationIds.remove(callId)
            ignoredCallIds.remove(callId)
            handledCallIds.remove(callId)
            if (activeCallId == callId) {
                activeCallId = null
            }
            // The ongoing notification and foreground state end only with the last call.
            if (callsById.isEmpty()) {
                stopOngoingNotification()
            }
        }
        stopSoundsIfIdle()
    }

    /**
     * Stops all sound, drops pending posts such as the delayed answer, and removes the foreground
     * notification before super; instance is cleared last.
     */
    override fun onDestroy() {
        stopRinging()
        stopCallWaitingTone()
        mainHandler.removeCallbacksAndMessages(null)
        waitingCallId = null
        stopOngoingNotification()
        super.onDestroy()
        instance = null
    }
}
