// Stands for the Java binding of the native WhatsApp bridge "wabridge" (gomobile; not available).
// This replacement works against the local WhatsApp replacement server stubs.wa.WaStubServer,
// whose address is the setting Wabridge.server (or the system property "wabridge.server").
package wabridge;

import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Wabridge {

    /** Address of the WhatsApp replacement server, e.g. http://127.0.0.1:8091/ */
    public static volatile String server = System.getProperty("wabridge.server", "http://127.0.0.1:8091/");

    /** host:port -> login of the SOCKS5 proxies set here; java.net asks the default Authenticator for it. */
    private static final Map<String, PasswordAuthentication> socksLogins = new ConcurrentHashMap<>();
    private static boolean authenticator;

    private Wabridge() {
    }

    public static Client new_(String dbPath, Events events) {
        return new Client(dbPath, events);
    }

    /**
     * Asks the replacement server through the proxy; the latency in ms. Go-style error texts: the
     * proxy's refusal, failed login or unknown host, a timeout, or the status it answered in place
     * of the server.
     */
    public static long checkProxy(String type, String host, long port, String user, String pass) throws Exception {
        long start = System.currentTimeMillis();
        Proxy proxy = proxy(type, host, port, user, pass);
        HttpURLConnection c = open("", proxy, user, pass);
        try {
            int code = c.getResponseCode();
            if (code == 407 || code >= 500) throw new Exception("proxy: " + code + " " + c.getResponseMessage());
        } catch (IOException e) {
            throw error(e, proxy);
        } finally {
            c.disconnect();
        }
        return System.currentTimeMillis() - start;
    }

    /** The proxy of a setting: type "http" or "socks5" (anything else, or no host: none), as java.net routes it. */
    static Proxy proxy(String type, String host, long port, String user, String pass) {
        Proxy.Type kind = "http".equals(type) ? Proxy.Type.HTTP : "socks5".equals(type) ? Proxy.Type.SOCKS : null;
        if (kind == null || host == null || host.isEmpty()) return Proxy.NO_PROXY;
        if (kind == Proxy.Type.SOCKS) socksLogin(host + ":" + port, user, pass);
        return new Proxy(kind, InetSocketAddress.createUnresolved(host, (int) port));
    }

    /** A connection to the replacement server through the proxy; an HTTP proxy gets the login as Basic. */
    static HttpURLConnection open(String path, Proxy proxy, String user, String pass) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection(proxy);
        c.setConnectTimeout(10_000);
        c.setReadTimeout(10_000);
        if (proxy.type() == Proxy.Type.HTTP && user != null && !user.isEmpty()) {
            byte[] login = (user + ":" + (pass == null ? "" : pass)).getBytes(StandardCharsets.ISO_8859_1);
            c.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString(login));
        }
        return c;
    }

    /** The Go bridge's wording of a network error (the app reads these texts). */
    static Exception error(IOException e, Proxy proxy) {
        InetSocketAddress address = (InetSocketAddress) proxy.address();
        String at = address == null ? URI.create(server).getAuthority() : address.getHostString() + ":" + address.getPort();
        String message = String.valueOf(e.getMessage());
        if (e instanceof UnknownHostException) return new Exception("dial tcp: lookup " + message + ": no such host", e);
        if (e instanceof SocketTimeoutException) return new Exception("dial tcp " + at + ": i/o timeout", e);
        if (message.contains("authentication failed")) {
            return new Exception("socks connect tcp " + at + ": username/password authentication failed", e);
        }
        return new Exception("dial tcp " + at + ": " + message.toLowerCase(Locale.ROOT), e);
    }

    private static synchronized void socksLogin(String proxy, String user, String pass) {
        if (user == null || user.isEmpty()) {
            socksLogins.remove(proxy);
            return;
        }
        socksLogins.put(proxy, new PasswordAuthentication(user, pass == null ? new char[0] : pass.toCharArray()));
        if (authenticator) return;
        authenticator = true;
        Authenticator previous = Authenticator.getDefault();
        Authenticator.setDefault(new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                PasswordAuthentication login = "SOCKS5".equals(getRequestingProtocol())
                        ? socksLogins.get(getRequestingHost() + ":" + getRequestingPort()) : null;
                if (login != null || previous == null) return login;
                return previous.requestPasswordAuthenticationInstance(getRequestingHost(), getRequestingSite(),
                        getRequestingPort(), getRequestingProtocol(), getRequestingPrompt(), getRequestingScheme(),
                        getRequestingURL(), getRequestorType());
            }
        });
    }
}
