/*
 * Base class for a request bound to a BaseClient that carries a request id and an extras Bundle;
 * subclasses supply dispatch and isReady. release sets pending to null under the request's own
 * lock, then removes the request from the client's callbackProxies while holding that collection's
 * lock.
 */
package app.sms.service;

import android.os.Bundle;

import connection.ConnectionStatus;

public abstract class BaseRequest {
    public final BaseClient client;
    public final BaseClient node;
    public Boolean pending;
    public boolean done;
    public final int requestId;
    public final Bundle extras;

    public BaseRequest(BaseClient client, int requestId, Bundle extras) {
        this.client = client;
        // The constructor sets node to the same object as client.
        this.node = client;
        this.pending = Boolean.TRUE;
        this.done = false;
        this.requestId = requestId;
        this.extras = extras;
    }

    public abstract void dispatch(ConnectionStatus status);

    public abstract boolean isReady();

    public final void release() {
        synchronized (this) {
            pending = null;
        }
        synchronized (node.callbackProxies) {
            node.callbackProxies.remove(this);
        }
    }
}
