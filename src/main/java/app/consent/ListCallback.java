/*
 * Binder interface through which a remote side is handed a finished list.
 */
package app.consent;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ListCallback extends IInterface {
    void onListReady(List list) throws RemoteException;
}
