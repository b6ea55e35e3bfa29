/*
 * Failure categories that the SOCKS5 handshake reports through Socks5Exception.
 */
package net.talrerel;

public enum Socks5Error {
    NOT_SOCKS5,
    AUTH_REQUIRED,
    NO_METHOD,
    AUTH_FAILED,
    TOO_LONG,
    BAD_REPLY,
    REJECTED
}
