/*
 * Static one-call wrappers around Android and java.time APIs: clearing decode outputs and the
 * preferred color space on BitmapFactory.Options, fetching sRGB, date formatting and UTC
 * conversion, a 30-minute default interval, StrictMode unbuffered-I/O detection, and notification
 * channel setup. There are two channels: a low-importance one under the id "connect_sending" and
 * an SMS channel under SMS_CHANNEL_ID. The configure and hideBadge methods only change a
 * NotificationChannel object, and the platform fixes such settings once a channel is registered,
 * so they must run before the channel is passed to NotificationManager.
 */
package app.compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.os.StrictMode;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public abstract class AndroidCompat {

    public static void clearOutColorSpace(BitmapFactory.Options opts) {
        opts.outColorSpace = null;
    }

    public static void clearOutConfig(BitmapFactory.Options opts) {
        opts.outConfig = null;
    }

    public static NotificationChannel getSendingChannel(NotificationManager notificationManager) {
        // Returns null until a channel with this id has been registered; the id must match the one
        // createSendingChannel uses.
        return notificationManager.getNotificationChannel("connect_sending");
    }

    public static NotificationChannel createSendingChannel(String channelName) {
        // Importance 2 is NotificationManager.IMPORTANCE_LOW, so this channel's notifications make
        // no sound.
        return new NotificationChannel("connect_sending", channelName, 2);
    }

    public static ColorSpace getSrgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static String formatIsoDate(LocalDateTime localDate) {
        // Keeps only the ISO year-month-day part; the time of day is dropped.
        return localDate.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    public static Duration getDefaultRefreshInterval() {
        return Duration.ofMinutes(30L);
    }

    public static OffsetDateTime toUtcOffsetDateTime(Instant instant) {
        // Gives the same instant with a zero offset; no time-zone rules are applied.
        return instant.atOffset(ZoneOffset.UTC);
    }

    public static void hideBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }

    public static void clearPreferredColorSpace(BitmapFactory.Options opts) {
        opts.inPreferredColorSpace = null;
    }

    public static void enableUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    /** The SMS channel id; it must match the id that SMS notifications are posted with. */
    public static final String SMS_CHANNEL_ID = "sms_messages";

    /** The SMS channel's id before it was renamed (the old id is not known from the code). */
    public static void deleteLegacy(NotificationManager notificationManager) {
        notificationManager.deleteNotificationChannel("sms");
    }

    public static void ensureGroup() {
    }

    public static NotificationChannel createChannel(String channelName) {
        // High importance lets SMS notifications make sound and appear as heads-up alerts.
        return new NotificationChannel(SMS_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void configureLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void configureBadge(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    public static void configureBypassDnd(NotificationChannel channel) {
        // False keeps this channel's notifications from overriding Do Not Disturb.
        channel.setBypassDnd(false);
    }

    public static void configureLockscreen(NotificationChannel channel) {
        // Private visibility shows the notification on a secure lock screen with its contents
        // hidden.
        channel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PRIVATE);
    }
}
