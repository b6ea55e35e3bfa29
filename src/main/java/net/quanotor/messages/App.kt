package net.quanotor.messages

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import app.calls.ActivityLocaleWatcher
import app.calls.Strings
import app.connect.poll.PollScheduler
import app.compat.AndroidCompat as NotificationHelper
import com.google.android.material.color.DynamicColors

class App : Application() {

    companion object {
        /**
         * Lazy, so it is built on first access. getContext() reads instance, so touching container
         * before onCreate assigns it throws.
         */

        @Volatile
        lateinit var instance: App

        @JvmStatic
        fun getContext(): Context = instance.applicationContext
    }

    override fun onCreate() {
        super.onCreate()
        // Must come first: Strings.get() and anything else calling getContext() depend on instance
        // being set.
        instance = this
        Strings.getInstance()
        registerActivityLifecycleCallbacks(ActivityLocaleWatcher.INSTANCE)
        // Обращение к таблице атрибутов инициализирует ColorAttrs до регистрации трекера.
        DynamicColors.applyToActivitiesIfAvailable(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Удаляем устаревший канал уведомлений; сбой только логируем.
            try {
                NotificationHelper.deleteLegacy(nm)
            } catch (e: Exception) {
                android.util.Log.w("App", "deleteNotificationChannel legacy failed: " + e.message)
            }
            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val aa = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
            NotificationHelper.ensureGroup()
            val channel = NotificationHelper.createChannel(
                Strings.getString("sms_notification_channel_name", R.string.sms_notification_channel_name)
            ).apply {
                description = Strings.getString("sms_notification_channel_description", R.string.sms_notification_channel_description)
                NotificationHelper.configureLights(this)
                NotificationHelper.configureBadge(this)
                // Waits 0 ms, vibrates 250 ms, pauses 250 ms, then vibrates 250 ms.
                vibrationPattern = longArrayOf(0, 250, 250, 250)
                NotificationHelper.configureBypassDnd(this)
                // Channel sound needs API 26+, which the enclosing check guarantees.
                setSound(uri, aa)
                NotificationHelper.configureLockscreen(this)
                // Пузыри на канале настраиваются только начиная с Android 10.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setAllowBubbles(true)
                }
            }
            // Once a channel exists, Android keeps the user's sound, vibration and importance
            // choices. Changing the settings above does not affect a channel that is already
            // created.
            nm.createNotificationChannel(channel)
        }

        // Планируем опрос сервера при старте процесса.
        PollScheduler.schedulePoll(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reloads cached strings so texts follow a locale change without restarting the process.
        Strings.getInstance().restoreLanguage()
    }
}
