/*
 * Static helper that moves a service into the foreground under a fixed notification id. The
 * phone-call type must also be declared for that service in the manifest, or the platform throws.
 */
package foreground;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * Starts a call service in the foreground with the phone-call type (API 29+).
 */
public final class ForegroundNotifier {
    private ForegroundNotifier() {
    }

    public static void startForegroundTyped(Service service, Notification notification) {
        service.startForeground(1002, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
    }
}
