/*
 * Binder proxy over the e0_2 base that implements ServiceCallbacks.
 */
package app.sms.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.e0_2;

import codec.ParcelCodec;

public final class ConnectionStub extends e0_2 implements ServiceCallbacks {
    public final boolean isEnabled() throws RemoteException {
        Parcel request = e();
        Parcel reply = d(request, 7);
        int marker = ParcelCodec.marker;
        // The parcel from e() is passed to d() with code 7; the single int in the returned parcel
        // is read as a flag, nonzero meaning enabled, and that parcel is then recycled.
        boolean enabled = reply.readInt() != 0;
        reply.recycle();
        return enabled;
    }

    public ConnectionStub(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
