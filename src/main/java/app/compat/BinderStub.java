/*
 * Base for local Binder objects: the constructor attaches the object as its own interface under
 * the given descriptor, and onTransact passes calls on to handleTransaction, which subclasses
 * override; the default false marks a code as unhandled.
 */
package app.compat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderStub extends Binder implements IInterface {

    public final int mode;

    public BinderStub(String descriptor) {
        this.mode = 1;
        attachInterface(this, descriptor);
    }

    public boolean handleTransaction(int code, Parcel data, Parcel reply) {
        return false;
    }

    @Override

    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (mode) {
            case 1:
                // Codes above 0xffffff lie outside the interface-call range and go to Binder's own
                // handler first; in-range codes must start with the interface token, or
                // enforceInterface throws.
                if (code > 0xffffff) {
                    if (super.onTransact(code, data, reply, flags)) return true;
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                return handleTransaction(code, data, reply);
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

}
