/*
 * Produces Socks5Socket instances that share one proxy address and one credential pair, so code
 * that takes a javax.net SocketFactory can route its connections through the proxy. The
 * no-argument createSocket returns an unconnected socket. The other variants create a socket and
 * connect it, which runs the proxy handshake, and the variants that take a local address and port
 * ignore those arguments.
 */
package net.talrerel;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;

public final class Socks5SocketFactory extends SocketFactory {

    public final String proxyHost;
    public final int proxyPort;
    public final String username;
    public final String password;

    public Socks5SocketFactory(String proxyHost, int proxyPort, String username, String password) {
        Intrinsics.checkNotNullParameter(proxyHost, "proxyHost");
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.username = username;
        this.password = password;
    }

    @Override // javax.net.SocketFactory
    public final Socket createSocket() {
        return new Socks5Socket(this.proxyHost, this.proxyPort, this.username, this.password);
    }

    @Override // javax.net.SocketFactory
    public final Socket createSocket(String host, int port) throws IOException {
        Intrinsics.checkNotNullParameter(host, "host");
        Socket socket = createSocket();
        // createUnresolved skips local DNS, so negotiate sends the host name and the proxy
        // resolves it.
        socket.connect(InetSocketAddress.createUnresolved(host, port));
        return socket;
    }

    @Override // javax.net.SocketFactory
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Intrinsics.checkNotNullParameter(host, "host");
        // The local address and port are not applied to the socket.
        return createSocket(host, port);
    }

    @Override // javax.net.SocketFactory
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        Intrinsics.checkNotNullParameter(host, "host");
        Socket socket = createSocket();
        // negotiate sends this address's bytes only when its host string matches its literal form;
        // otherwise it sends the host name.
        socket.connect(new InetSocketAddress(host, port));
        return socket;
    }

    @Override // javax.net.SocketFactory
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Intrinsics.checkNotNullParameter(address, "address");
        return createSocket(address, port);
    }
}
