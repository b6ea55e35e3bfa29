/*
 * Provides the proxy used for connections. The settings live in one preference, buildClient turns
 * them into an OkHttpClient, and connect tests them on the IO dispatcher. Saving writes the
 * preference first, then launches ConnectMutexTask(0) on MaxConnectManager's scope. buildClient is
 * static and shared with ProxyCheckCoroutine, which layers its own timeouts on the client it
 * returns.
 */
package app.connect.sync;

import app.calls.Strings;
import app.connect.ProxyProvider;
import app.connect.ProxySettings;
import app.connect.SyncResult;
import app.prefs.ProxyPreference;
import net.talrerel.Socks5SocketFactory;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import net.quanotor.messages.R;

import okhttp3.OkHttpClient;

import okio.ByteString;

public final class ProxyConnectionManager implements ProxyProvider {

    public static final ProxyConnectionManager INSTANCE = new ProxyConnectionManager();
    /**
     * Single preference holding the current settings; getSettings reads it and saveSettings writes
     * it.
     */
    public static final ProxyPreference maxProxyPreference = new ProxyPreference("connect_max_proxy");

    /**
     * Settings that fail isValid produce a direct client with only the timeouts. Otherwise ordinal
     * 0 adds nothing, 1 routes through an HTTP proxy, and 2 tunnels through a SOCKS5 socket
     * factory. Any other ordinal throws.
     */
    public static OkHttpClient buildClient(ProxySettings config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Intrinsics.checkNotNullParameter(TimeUnit.SECONDS, "unit");
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        // Zero disables OkHttp's read timeout, so long-lived reads are never cut off. Only
        // connecting is limited, to 15 seconds.
        builder.readTimeout(0L, TimeUnit.SECONDS);

        if (!config.isValid()) {
            return builder.build();
        }

        // Surrounding whitespace is stripped from the host before use; the check on the bridge
        // path does the same.
        String trimmedHost = StringsKt.trim(config.host).toString();

        switch (config.type.ordinal()) {
            case 0:
                break;
            case 1:
                // createUnresolved keeps the proxy host name unresolved, so no DNS lookup happens
                // while the client is built.
                Proxy type = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(trimmedHost, config.port));
                builder.proxy(type);

                // Credentials are sent only when a username is set; a password with an empty
                // username sends none.
                if (config.username.length() > 0) {
                    Charset charset = StandardCharsets.ISO_8859_1;
                    Intrinsics.checkNotNullExpressionValue(charset, "ISO_8859_1");
                    String credentials = new StringBuilder(config.username)
                            .append(':')
                            .append(config.password)
                            .toString();
                    Intrinsics.checkNotNullParameter(charset, "charset");
                    byte[] bytes = credentials.getBytes(charset);
                    Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                    // The Basic scheme value is base64 of "user:password" in ISO-8859-1. For
                    // example, user "a" and password "b" give "Basic YTpi".
                    String basicAuth = "Basic " + ByteString.of(bytes).base64();

                    // The authenticator adds this header only after the proxy answers 407, not on
                    // the first request.
                    ProxyAuthHeaderInterceptor authInterceptor = new ProxyAuthHeaderInterceptor(basicAuth, 0);
                    builder.proxyAuthenticator(authInterceptor);
                }
                break;
            case 2:
                // SOCKS is handled by the socket factory, not by OkHttp's proxy support. NO_PROXY
                // keeps OkHttp's own proxy selection from applying on top of it.
                Proxy noProxy = Proxy.NO_PROXY;
                builder.proxy(noProxy);

                // Empty credentials become null for the socket factory, so an empty username or
                // password is not passed on as a string.
                String username = config.username.length() == 0 ? null : config.username;
                String password = config.password.length() == 0 ? null : config.password;

                Socks5SocketFactory socksFactory = new Socks5SocketFactory(trimmedHost, config.port, username, password);
                builder.socketFactory(socksFactory);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return builder.build();
    }

    @Override
    public ProxySettings getSettings() {
        return maxProxyPreference.get();
    }

    @Override
    public Object connect(ProxySettings config, Continuation<? super SyncResult> continuation) {
        // Runs the kind-0 HTTP check on the IO dispatcher and suspends the caller until its Ok or
        // Failed result is ready.
        return BuildersKt.withContext(Dispatchers.getIO(), new ProxyCheckCoroutine(config, null, 0), continuation);
    }

    @Override
    public void saveSettings(ProxySettings config) {
        maxProxyPreference.set(config);
        // The task is launched, not awaited, so saveSettings returns once the preference is
        // written, before the task runs.
        BuildersKt.launch(MaxConnectManager.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectMutexTask(0));
    }

    @Override
    public String getTitle() {
        String title = Strings.getString("connect_max_name", R.string.connect_max_name);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        return title;
    }
}
