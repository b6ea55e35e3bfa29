/*
 * Holds a single payload reference, fixed at construction.
 */
package app.websocket.compress;

import tc.l_2;

public final class PayloadHolder {

    public final l_2 payload;

    public PayloadHolder(l_2 payload) {

        this.payload = payload;
    }

}
