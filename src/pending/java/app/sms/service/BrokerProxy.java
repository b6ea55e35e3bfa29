/*
 * Binder proxy for the Google Play services service broker interface. getService writes the
 * interface token, the callbacks binder and the GetServiceRequest into one parcel and makes a
 * blocking transact call with code 46. The call returns only after the reply has been checked.
 */
package app.sms.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import parcel.ParcelCreator;

public final class BrokerProxy implements IInterface {
    public final IBinder remote;

    public BrokerProxy(IBinder binder) {
        this.remote = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    public final void getService(ClientCallbacks clientCallbacks, GetServiceRequest getServiceRequest) {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                data.writeStrongBinder(clientCallbacks);
                // The 1 follows the AIDL convention for marking that a parcelable value follows.
                data.writeInt(1);
                ParcelCreator.writeRequest(getServiceRequest, data, 0);
                this.remote.transact(46, data, reply, 0);
                // Rethrows any exception that the remote side recorded in the reply. The finally
                // block recycles both parcels even when this throws.
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            // Any throwable, including a checked RemoteException, reaches the caller unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as RemoteException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
