/*
 * Enum of the proxy kinds, listed in the order whose ordinals the dialog relies on.
 */
package app.connect;

/** Proxy kinds of the proxy dialog; the ordinals 0/1/2 are relied on. */
public enum ProxyType {
    NONE,
    HTTP,
    SOCKS5
}
