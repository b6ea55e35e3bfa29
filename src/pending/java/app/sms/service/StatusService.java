/*
 * Binder interface exposing an int state and a session returned as a WrappedObject.
 */
package app.sms.service;

import android.os.IInterface;

import dynamic.WrappedObject;

public interface StatusService extends IInterface {
    int getState();

    WrappedObject getSession();
}
