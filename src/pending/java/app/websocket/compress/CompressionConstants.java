package app.websocket.compress;

import app.consent.MultiTypeProvider;

import tc.l_2;

/**
 * Holds only static constants. It is abstract so it is never instantiated.
 */
public abstract class CompressionConstants {

    /**
     * An empty stored ("block type 0", uncompressed) DEFLATE block with the final bit unset.
     */
    public static final l_2 TRAILER;

    static {

        l_2 empty = l_2.s;
        TRAILER = MultiTypeProvider.fromHex("000000ffff");
    }
}
