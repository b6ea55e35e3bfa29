/*
 * An IOException subtype, so it travels through ordinary I/O error paths while keeping the
 * handshake reason and the numeric code as fields.
 */
package messenger.core.net;

import java.io.IOException;

import net.talrerel.Socks5Error;

/** Failure of the SOCKS5 handshake: the cause and, for REJECTED, the proxy's reply code. */
public final class Socks5Exception extends IOException {

    public final Socks5Error reason;
    public final int code;

    public Socks5Exception(String message, Socks5Error reason, int code) {
        super(message);
        this.reason = reason;
        this.code = code;
    }
}
