/*
 * Static wrappers that each make one call to an Android API added in API level 29: RoleManager's
 * request intent, notification delegates, TLS session tickets and WindowInsets.Builder. Callers
 * keep these calls behind an SDK check, as ConnectActionClickListener does before
 * createSmsRoleIntent.
 */
package app.connect.ui;

import android.app.NotificationManager;
import android.app.role.RoleManager;
import android.content.Intent;
import android.net.ssl.SSLSockets;
import android.view.WindowInsets;

import javax.net.ssl.SSLSocket;

public abstract class SystemCompat {
    public static void clearNotificationDelegate(NotificationManager notificationManager) {
        // Passing null removes any delegate previously set for this app's notifications.
        notificationManager.setNotificationDelegate(null);
    }

    public static Intent createSmsRoleIntent(RoleManager roleManager) {
        return roleManager.createRequestRoleIntent("android.app.role.SMS");
    }

    public static void enableSessionTickets(SSLSocket sSLSocket) {
        // Turns on session tickets for this one socket.
        SSLSockets.setUseSessionTickets(sSLSocket, true);
    }

    public static void mandatorySystemGestureInsets(WindowInsets.Builder builder, android.graphics.Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    /**
     * Starts from a copy of the given insets, so only the values set afterwards differ; the
     * setters below change the builder in place and return nothing.
     */
    public static WindowInsets.Builder newInsetsBuilderFrom(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    public static void setGmsNotificationDelegate(NotificationManager notificationManager) {
        // Names a fixed package as the app's notification delegate; clearNotificationDelegate
        // undoes this.
        notificationManager.setNotificationDelegate("com.google.android.gms");
    }

    public static void stableInsets(WindowInsets.Builder builder, android.graphics.Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void systemGestureInsets(WindowInsets.Builder builder, android.graphics.Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void systemWindowInsets(WindowInsets.Builder builder, android.graphics.Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void tappableElementInsets(WindowInsets.Builder builder, android.graphics.Insets insets) {
        builder.setTappableElementInsets(insets);
    }
}
