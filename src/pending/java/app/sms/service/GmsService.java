/*
 * Binder interface with no methods beyond IInterface; GmsServiceProxy implements it.
 */
package app.sms.service;

import android.os.IInterface;

public interface GmsService extends IInterface {
}
