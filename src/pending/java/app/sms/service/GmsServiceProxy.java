/*
 * GmsService proxy whose constructor only hands the binder, descriptor and code to its e0_2
 * parent.
 */
package app.sms.service;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.e0_2;

public final class GmsServiceProxy extends e0_2 implements GmsService {
    public GmsServiceProxy(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
