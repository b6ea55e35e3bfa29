/*
 * The factory methods return channels that are not yet registered, and each disable helper changes
 * one setting. Sound, vibration and lights take effect only if they are set before the channel is
 * created through NotificationManager, because the system ignores the app's later changes to them.
 */
package notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.VibrationEffect;

/**
 * Channel and vibration helpers for the in-call service (API 26+ calls kept out of its body).
 */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    public static void prepareChannel() {
    }

    public static NotificationChannel incomingCallsChannel(String name) {
        // High importance lets incoming-call notifications appear as heads-up.
        return new NotificationChannel("incoming_calls_v2", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel ongoingCallsChannel(String name) {
        return new NotificationChannel("ongoing_calls", name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void disableSound(NotificationChannel channel) {
        // A null sound with null attributes makes the channel silent.
        channel.setSound(null, null);
    }

    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void disableLights(NotificationChannel channel) {
        channel.enableLights(false);
    }

    /** Earlier channel ids are not known, so there is nothing to delete. */
    public static void deleteLegacyChannels(NotificationManager nm) {
    }

    public static VibrationEffect waveform(long[] pattern) {
        // Repeat index 0 loops the whole pattern from its start until the vibration is cancelled.
        return VibrationEffect.createWaveform(pattern, 0);
    }
}
