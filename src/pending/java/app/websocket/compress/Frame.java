/*
 * Immutable pairing of a frame opcode with its payload.
 */
package app.websocket.compress;

import tc.l_2;

public final class Frame {

    public final int opcode;
    public final l_2 payload;

    public Frame(int opcode, l_2 payload) {
        this.opcode = opcode;
        this.payload = payload;
    }
}
