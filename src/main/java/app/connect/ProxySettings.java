/*
 * Immutable value holding a proxy type, an endpoint and credentials. All five fields are compared,
 * hashed and printed. isValid tells whether the type and endpoint describe a usable proxy.
 */
package app.connect;

import kotlin.jvm.internal.Intrinsics;

/**
 * Proxy configuration: type, endpoint and credentials.
 */
public final class ProxySettings {

    public final ProxyType type;

    public final String host;

    public final int port;

    public final String username;

    public final String password;

    public ProxySettings(ProxyType type, String host, int port, String username, String password) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    /**
     * Returns true only when the type is not NONE, the host contains non-whitespace text, and the
     * port lies in 1..65535. For example, port 0 or 65536 fails and 8080 passes. The username and
     * password are not checked.
     */
    public final boolean isValid() {
        if (type == ProxyType.NONE) return false;
        if (kotlin.text.StringsKt.isBlank(host)) return false;
        if (!(1 <= port && port < 65536)) return false;

        return true;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProxySettings)) return false;

        final ProxySettings obj = (ProxySettings) o;
        if (type != obj.type) return false;
        if (!Intrinsics.areEqual(host, obj.host)) return false;
        if (port != obj.port) return false;
        if (!Intrinsics.areEqual(username, obj.username)) return false;
        if (!Intrinsics.areEqual(password, obj.password)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields with 31 as the multiplier, in declaration order. hashCode is called
        // directly on host, username and password, so none of them may be null. This matches
        // equals, which compares the same five fields.
        int hash = (type.hashCode() * 31 + host.hashCode()) * 31;
        int hash2 = ((hash + Integer.hashCode(port)) * 31 + username.hashCode()) * 31;
        return password.hashCode() + hash2;
    }

    @Override
    public final String toString() {
        return new StringBuilder("ProxySettings(type=").append(type).append(", host=").append(host).append(", port=").append(port)
                .append(", username=").append(username).append(", password=").append(password).append(")").toString();
    }
}
