// Stands for the Java binding of the native WhatsApp bridge "wabridge" (gomobile; not available).
// This replacement works against the local WhatsApp replacement server stubs.wa.WaStubServer,
// whose address is the setting Wabridge.server (or the system property "wabridge.server").
package wabridge;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

public final class Wabridge {

    /** Address of the WhatsApp replacement server, e.g. http://127.0.0.1:8091/ */
    public static volatile String server = System.getProperty("wabridge.server", "http://127.0.0.1:8091/");

    private Wabridge() {
    }

    public static Client new_(String dbPath, Events events) {
        return new Client(dbPath, events);
    }

    /** Opens a connection through the proxy to the server; the latency in ms. Go-style error texts. */
    public static long checkProxy(String type, String host, long port, String user, String pass) throws Exception {
        java.net.URI uri = java.net.URI.create(server);
        long start = System.currentTimeMillis();
        Socket socket;
        if ("socks5".equals(type)) {
            socket = new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(host, (int) port)));
        } else {
            socket = new Socket();
        }
        try (Socket s = socket) {
            if ("http".equals(type)) {
                s.connect(new InetSocketAddress(host, (int) port), 10_000);
            } else {
                s.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), 10_000);
            }
        } catch (IOException e) {
            throw new Exception("dial tcp " + host + ":" + port + ": connect: connection refused");
        }
        return System.currentTimeMillis() - start;
    }
}
