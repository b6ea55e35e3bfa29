/*
 * Tests Socks5SocketFactory against a minimal SOCKS5 proxy that runs on a loopback socket in a
 * background thread. Each proxy() call opens a new server on a free port and serves exactly one
 * client. The proxy records the requested host and port in a shared AtomicReference and then
 * echoes one byte, so assertTunnel can prove the tunnel carries data. One test builds tunnels
 * without and with username/password; the other checks which Socks5Error reason each kind of
 * refusal produces.
 */
package net.talrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import messenger.core.net.Socks5Exception;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Socks5SocketTest {

    /** One-connection SOCKS5 proxy on 127.0.0.1: picks {@code method}, checks user/pass, echoes after CONNECT. */
    private static ServerSocket proxy(int method, String user, String pass, AtomicReference<String> seen) throws Exception {
        // Port 0 lets the system pick a free port, so tests never clash; the backlog is 1 and only
        // loopback is bound.
        ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                OutputStream out = s.getOutputStream();
                // Reads the version byte, then the method count, and skips that many method bytes:
                // the proxy answers with method whatever the client offered, which is how the
                // refusal cases are forced.
                in.readUnsignedByte();
                in.readFully(new byte[in.readUnsignedByte()]);
                out.write(new byte[]{5, (byte) method});
                // 0xFF means no acceptable method, so the proxy closes the connection right after
                // this answer.
                if (method == 0xFF) return;
                // Username/password subnegotiation: a version byte, then a length-prefixed user
                // and password; status 0 on a match, 1 otherwise, and the connection closes on
                // failure.
                if (method == 2) {
                    in.readUnsignedByte();
                    byte[] u = new byte[in.readUnsignedByte()];
                    in.readFully(u);
                    byte[] p = new byte[in.readUnsignedByte()];
                    in.readFully(p);
                    boolean ok = user.equals(new String(u, StandardCharsets.UTF_8)) && pass.equals(new String(p, StandardCharsets.UTF_8));
                    out.write(new byte[]{1, (byte) (ok ? 0 : 1)});
                    if (!ok) return;
                }
                // Skips the version, command and reserved bytes of the CONNECT request.
                in.readFully(new byte[3]);
                int type = in.readUnsignedByte();
                // Address type 3 is a length-prefixed domain name, 1 is a 4-byte IPv4 address, and
                // any other value is read as a 16-byte IPv6 address.
                byte[] host = new byte[type == 3 ? in.readUnsignedByte() : type == 1 ? 4 : 16];
                in.readFully(host);
                int port = in.readUnsignedShort();
                // Only a domain-name request records the host; an address request records "ip",
                // e.g. "ip:443", which would fail the host checks in the tests.
                seen.set((type == 3 ? new String(host, StandardCharsets.US_ASCII) : "ip") + ":" + port);
                out.write(new byte[]{5, 0, 0, 1, 127, 0, 0, 1, 0, 80});
                out.write(in.readUnsignedByte());
                out.flush();
            } catch (Exception ignored) {
            }
        });
        // Daemon, so a thread still blocked in accept or read cannot keep the JVM alive after the
        // tests.
        t.setDaemon(true);
        t.start();
        return server;
    }

    private static void assertTunnel(Socket socket) throws Exception {
        socket.getOutputStream().write(42);
        // read gives -1 if the proxy closed instead of echoing, so this fails rather than hangs.
        assertEquals(42, socket.getInputStream().read());
    }

    @Test
    public void connectWithoutAndWithCredentials() throws Exception {
        // Shared by both proxies; the second one overwrites the first value.
        AtomicReference<String> seen = new AtomicReference<>();
        try (ServerSocket server = proxy(0, null, null, seen);
             Socket socket = new Socks5SocketFactory("127.0.0.1", server.getLocalPort(), null, null)
                     .createSocket("api.example.test", 443)) {
            assertTunnel(socket);
            // Proves the factory sent the host name itself (address type 3) and not a resolved
            // address.
            assertEquals("api.example.test:443", seen.get());
        }
        try (ServerSocket server = proxy(2, "bob", "s3cret", seen);
             Socket socket = new Socks5SocketFactory("127.0.0.1", server.getLocalPort(), "bob", "s3cret")
                     .createSocket("web.example.test", 8080)) {
            assertTunnel(socket);
            assertEquals("web.example.test:8080", seen.get());
        }
    }

    @Test
    public void refusedMethodAndWrongPasswordAreReported() throws Exception {
        AtomicReference<String> seen = new AtomicReference<>();
        try (ServerSocket server = proxy(0xFF, null, null, seen)) {
            new Socks5SocketFactory("127.0.0.1", server.getLocalPort(), null, null).createSocket("a.example.test", 1);
            // Reached only if createSocket returns; the AssertionError from fail is not a
            // Socks5Exception, so the catch below does not swallow it.
            fail();
        } catch (Socks5Exception e) {
            // With no credentials configured, the proxy's refusal is reported as AUTH_REQUIRED,
            // and with credentials as NO_METHOD.
            assertEquals(Socks5Error.AUTH_REQUIRED, e.reason);
        }
        try (ServerSocket server = proxy(0xFF, null, null, seen)) {
            new Socks5SocketFactory("127.0.0.1", server.getLocalPort(), "bob", "x").createSocket("a.example.test", 1);
            fail();
        } catch (Socks5Exception e) {
            assertEquals(Socks5Error.NO_METHOD, e.reason);
        }
        try (ServerSocket server = proxy(2, "bob", "right", seen)) {
            new Socks5SocketFactory("127.0.0.1", server.getLocalPort(), "bob", "wrong").createSocket("a.example.test", 1);
            fail();
        } catch (Socks5Exception e) {
            // The proxy answered status 1 because the password did not match.
            assertEquals(Socks5Error.AUTH_FAILED, e.reason);
        }
    }
}
