/*
 * Does no work: every start request stops the service at once and returns START_NOT_STICKY (2),
 * and binding is refused with null.
 */
package net.quanotor.messages.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class HeadlessSmsSendService extends Service {
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.stopSelf(startId);
        return 2;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }
}
