package app.connect.sync;

import androidx.lifecycle.h0_2;

import app.calls.Strings;
import app.connect.ProxyProvider;
import app.connect.ProxySettings;
import app.prefs.ProxyPreference;
import net.talrerel.Socks5SocketFactory;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import net.quanotor.messages.R;

import okhttp3.OkHttpClient;

import okio.ByteString;

/**
 * Proxy provider for the connect_max_proxy setting; builds HTTP clients and runs proxy checks.
 */
public final class ProxyConnectionManager implements ProxyProvider {

    public static final ProxyConnectionManager INSTANCE = new ProxyConnectionManager();
    public static final ProxyPreference maxProxyPreference = new ProxyPreference("connect_max_proxy");

    public static OkHttpClient buildClient(ProxySettings config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Intrinsics.checkNotNullParameter(TimeUnit.SECONDS, "unit");
        // The client starts with a 15-second setting and a zero value passed to builder.a.
        builder.x = gc.b_2.b(15L);
        builder.a(0L);

        // Invalid settings produce a client with no proxy rather than an error.
        if (!config.isValid()) {
            return new OkHttpClient(builder);
        }

        String trimmedHost = StringsKt.trim(config.host).toString();

        switch (config.type.ordinal()) {
            case 0:
                break;
            case 1:
                // The address is left unresolved, so the proxy host name is resolved at connect
                // time.
                Proxy type = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(trimmedHost, config.port));
                // Each change of proxy, authenticator or socket factory clears builder.B, keeping
                // it consistent with the new routing.
                if (!Intrinsics.areEqual(type, builder.l)) {
                    builder.B = null;
                }
                builder.l = type;

                // Credentials are attached only when a username is set; an empty password still
                // sends "user:".
                if (config.username.length() > 0) {
                    // ISO-8859-1 turns the "user:password" text into bytes before it is encoded
                    // into the Basic header.
                    Charset charset = StandardCharsets.ISO_8859_1;
                    Intrinsics.checkNotNullExpressionValue(charset, "ISO_8859_1");
                    String credentials = new StringBuilder(config.username)
                            .append(':')
                            .append(config.password)
                            .toString();
                    Intrinsics.checkNotNullParameter(charset, "charset");
                    ByteString companion = ByteString.s;
                    byte[] bytes = credentials.getBytes(charset);
                    Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                    String basicAuth = "Basic " + new ByteString(bytes).a();

                    ProxyAuthHeaderInterceptor authInterceptor = new ProxyAuthHeaderInterceptor(basicAuth, 0);
                    if (!authInterceptor.equals(builder.n)) {
                        builder.B = null;
                    }
                    builder.n = authInterceptor;
                }
                break;
            case 2:
                // SOCKS goes through the socket factory, so the built-in proxy is set to NO_PROXY
                // to avoid routing twice.
                Proxy noProxy = Proxy.NO_PROXY;
                if (!Intrinsics.areEqual(noProxy, builder.l)) {
                    builder.B = null;
                }
                builder.l = noProxy;

                // Empty username or password is passed as null, so the factory is not given blank
                // credentials.
                String username = config.username.length() == 0 ? null : config.username;
                String password = config.password.length() == 0 ? null : config.password;

                Socks5SocketFactory socksFactory = new Socks5SocketFactory(trimmedHost, config.port, username, password);
                if (!socksFactory.equals(builder.o)) {
                    builder.B = null;
                }
                builder.o = socksFactory;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return new OkHttpClient(builder);
    }

    @Override
    public ProxySettings getSettings() {
        return maxProxyPreference.get();
    }

    @Override
    public Object connect(ProxySettings config, h0_2 continuation) {
        // Runs the HTTP-based check (kind 0) off the caller's context and returns its Ok or Failed
        // result.
        return ja.y_2.C(ja.g0_2.b, new ProxyCheckCoroutine(config, null, 0), continuation);
    }

    @Override
    public void saveSettings(ProxySettings config) {
        // Saves first, then starts a reconnect in the manager scope so the new settings take
        // effect.
        maxProxyPreference.set(config);
        ja.y_2.s(MaxConnectManager.scope, null, 0, new ConnectLambda(2, null, 0), 3);
    }

    @Override
    public String getTitle() {
        String title = Strings.e("connect_max_name", R.string.connect_max_name);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        return title;
    }
}
