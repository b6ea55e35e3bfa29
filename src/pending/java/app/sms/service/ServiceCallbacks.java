/*
 * Binder interface with no methods of its own, implemented by AbstractBridge and ConnectionStub.
 */
package app.sms.service;

import android.os.IInterface;

public interface ServiceCallbacks extends IInterface {
}
