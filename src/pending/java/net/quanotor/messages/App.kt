package net.quanotor.messages

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import calls.ActivityWatcher
import app.calls.Strings
import notifications.NotificationHelper
import app.connect.poll.PollScheduler
import theme.ColorAttrs
import theme.LifecycleTracker
import ui.ForegroundNotifier
import util.ConnectDaoProvider

class App : Application() {

    companion object {
        /**
         * Lazy, so it is built on first access. getContext() reads instance, so touching container
         * before onCreate assigns it throws.
         */
        val container: AppContainer by lazy { AppContainer(MessageRepository(getContext())) }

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
        Strings.get()
        registerActivityLifecycleCallbacks(ActivityWatcher)
        // Обращение к таблице атрибутов инициализирует ColorAttrs до регистрации трекера.
        ColorAttrs.attributes
        registerActivityLifecycleCallbacks(LifecycleTracker())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Удаляем устаревший канал уведомлений; сбой только логируем.
            try {
                NotificationHelper.deleteLegacy(nm)
            } catch (e: Exception) {
                ConnectDaoProvider.warn("deleteNotificationChannel legacy failed: ", e.message, "App")
            }
            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val aa = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
            NotificationHelper.ensureGroup()
            val channel = NotificationHelper.createChannel(
                Strings.string("sms_notification_channel_name", R.string.sms_notification_channel_name)
            ).apply {
                description = Strings.string("sms_notification_channel_description", R.string.sms_notification_channel_description)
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
                    ForegroundNotifier.configureBubbles(this)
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
        Strings.get().reload()
    }
}
