/*
 * Runs one proxy connectivity check and turns the outcome into Ok or Failed. Ok carries a latency
 * in milliseconds; Failed carries a user-facing message. invoke always builds a fresh copy through
 * create and starts it, so repeated invocations don't share coroutine state. The HTTP path times a
 * HEAD request through a client from ProxyConnectionManager.buildClient. The native path hands the
 * settings to Wabridge.checkProxy. Failures of the check itself come back as Failed values rather
 * than exceptions: the HTTP path maps exception types and a 407 reply to localized strings, and
 * the native path matches lowercase substrings of the error text.
 */
package app.connect.sync;

import android.os.SystemClock;

import app.calls.Strings;
import app.connect.Failed;
import app.connect.Ok;
import app.connect.ProxySettings;
import app.connect.sync2.Bridge;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

import messenger.core.net.Socks5Exception;

import net.quanotor.messages.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import wabridge.Wabridge;

// Kind 0 checks the proxy with an HTTP HEAD request, kind 1 through the native bridge.
public final class ProxyCheckCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the check: 0 for the OkHttp HEAD request, any other value for the bridge check.
     * create keeps 0 and maps every other value to 1.
     */
    public final int kind;
    /**
     * The proxy under test, passed unchanged to each copy made by create.
     */
    public final ProxySettings settings;

    public ProxyCheckCoroutine(ProxySettings proxySettings, Continuation continuation, int i) {
        // Arity 2 matches Function2: the coroutine scope and the continuation.
        super(2, continuation);
        kind = i;
        settings = proxySettings;
    }

    @Override 
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is not stored, because neither check uses it. Only kind and settings
        // carry over to the copy.
        switch (kind) {
            case 0:
                return new ProxyCheckCoroutine(settings, continuation, 0);
            default:
                return new ProxyCheckCoroutine(settings, continuation, 1);
        }
    }

    @Override 
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation cont = (Continuation) continuation;
        switch (kind) {
            case 0:
                return ((ProxyCheckCoroutine) this.create(coroutineScope, cont)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ProxyCheckCoroutine) this.create(coroutineScope, cont)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override 
    public final Object invokeSuspend(Object obj) {
        switch (kind) {
            case 0: {
                // Rethrows if the coroutine was resumed with a failure result. On the first start
                // obj is Unit, as invoke passes.
                ResultKt.throwOnFailure(obj);
                ProxyConnectionManager proxyConnectionManager = ProxyConnectionManager.INSTANCE;
                // Starts from the proxy-configured client and adds a 15-second call and read
                // timeout. Without these the check could hang, because buildClient sets no read
                // limit.
                OkHttpClient.Builder builder = ProxyConnectionManager.buildClient(settings).newBuilder();
                Intrinsics.checkNotNullParameter(TimeUnit.SECONDS, "unit");
                builder.callTimeout(15L, TimeUnit.SECONDS);
                builder.readTimeout(15L, TimeUnit.SECONDS);
                OkHttpClient client = builder.build();
                // elapsedRealtime is monotonic, so wall-clock changes don't skew the result. For
                // example, a start of 1000 and an end of 1230 give Ok(230).
                long elapsedRealtime = SystemClock.elapsedRealtime();
                String message = null;
                Object result;

                try {
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url("https://api.oneme.ru/");
                    message = null;
                    // HEAD fetches headers only, so no body is downloaded. Any status other than
                    // 407 counts as success, including 404 or 500.
                    requestBuilder.method("HEAD", null);
                    Request request = requestBuilder.build();
                    // execute blocks the calling thread, which is acceptable because connect runs
                    // this coroutine on Dispatchers.IO.
                    Response response = client.newCall(request).execute();

                    // In this labeled block, break leaves for the success path, while falling
                    // through handles a 407 and returns Failed early.
                    refused: {
                        try {
                            // The proxy refused authentication. This happens when no authenticator
                            // was set, or when ProxyAuthHeaderInterceptor's one retry with
                            // Proxy-Authorization got 407 again.
                            if (response.code() != 407) {
                                break refused;
                            }
                            String string = Strings.getString("connect_proxy_error_auth_refused", R.string.connect_proxy_error_auth_refused);
                            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                            result = new Failed(string);
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } finally {
                                kotlin.io.CloseableKt.closeFinally(response, th);
                            }
                        }
                        // The response is closed on the 407 path as well, before returning.
                        response.close();
                        return result;
                    }

                    // Closing happens before the clock is read, so the close cost is included in
                    // the measured latency.
                    response.close();
                    long elapsedRealtime2 = SystemClock.elapsedRealtime() - elapsedRealtime;
                    result = new Ok(elapsedRealtime2);
                } catch (Exception e) {
                    Throwable error = e;
                    // A SOCKS handshake failure carries a reason whose ordinal picks the message.
                    // Ordinals 0 to 6 are mapped; any other ordinal throws
                    // NoWhenBranchMatchedException out of this catch.
                    if (error instanceof Socks5Exception) {
                        Socks5Exception socksError = (Socks5Exception) error;

                        switch (socksError.reason.ordinal()) {
                            case 0:
                                message = Strings.getString("connect_proxy_error_not_socks", R.string.connect_proxy_error_not_socks);
                                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                                break;
                            case 1:
                                message = Strings.getString("connect_proxy_error_auth_needed", R.string.connect_proxy_error_auth_needed);
                                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                                break;
                            case 2:
                                message = Strings.getString("connect_proxy_error_auth_refused", R.string.connect_proxy_error_auth_refused);
                                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                                break;
                            case 3:
                                message = Strings.getString("connect_proxy_error_auth", R.string.connect_proxy_error_auth);
                                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                                break;
                            case 4:
                                message = Strings.getString("connect_proxy_error_too_long", R.string.connect_proxy_error_too_long);
                                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                                break;
                            case 5:
                                message = Strings.getString("connect_proxy_error_bad_reply", R.string.connect_proxy_error_bad_reply);
                                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                                break;
                            case 6:
                                // Only the rejection case formats the exception's numeric code
                                // into its message.
                                message = Strings.getFormatted("connect_proxy_error_rejected", R.string.connect_proxy_error_rejected, socksError.code);
                                Intrinsics.checkNotNullExpressionValue(message, "formatString(...)");
                                break;
                            default:
                                throw new NoWhenBranchMatchedException();
                        }
                    } else {
                        // The text test runs before the type tests, with case ignored. So an
                        // exception of any type whose message contains "authenticate with proxy"
                        // is reported as an authentication refusal.
                        String message2 = error.getMessage();
                        if (message2 != null && StringsKt.contains(message2, "authenticate with proxy", true)) {
                            message = Strings.getString("connect_proxy_error_auth_refused", R.string.connect_proxy_error_auth_refused);
                            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                        } else if (error instanceof UnknownHostException) {
                            message = Strings.getString("connect_proxy_error_host", R.string.connect_proxy_error_host);
                            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                        } else if (error instanceof ConnectException) {
                            message = Strings.getString("connect_proxy_error_connect", R.string.connect_proxy_error_connect);
                            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                        } else if ((error instanceof SocketTimeoutException) || (error instanceof InterruptedIOException)) {
                            message = Strings.getString("connect_proxy_error_timeout", R.string.connect_proxy_error_timeout);
                            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                        } else if (error instanceof SSLException) {
                            message = Strings.getString("connect_proxy_error_tls", R.string.connect_proxy_error_tls);
                            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                        } else {
                            // The last resort is the exception's own text, or the class simple
                            // name when that text is null or blank. For example, an IOException
                            // with message " " yields "IOException".
                            String message3 = error.getMessage();
                            if (message3 != null) {
                                if (!StringsKt.isBlank(message3)) {
                                    message = message3;
                                }
                                // message is still null from its initialisation, so this test is
                                // what switches blank text to the class name.
                                if (message == null) {
                                    message = error.getClass().getSimpleName();
                                }
                            } else {
                                message = error.getClass().getSimpleName();
                            }
                        }
                    }
                    // Every branch that reaches here has set a non-null message.
                    result = new Failed(message);
                }
                return result;
            }
            default: {
                // Same failure check as the HTTP path before any work starts.
                ResultKt.throwOnFailure(obj);
                Object result;
                try {
                    Bridge bridge = Bridge.INSTANCE;
                    String type;

                    // Maps the proxy type ordinal to the bridge's type name: 2 gives socks5 and 1
                    // gives http. 0 gives null, which becomes an empty string below. Any other
                    // ordinal throws inside the try and is reported as Failed.
                    switch (settings.type.ordinal()) {
                        case 2:
                            type = "socks5";
                            break;
                        case 1:
                            type = "http";
                            break;
                        case 0:
                            type = null;
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }

                    String proxyTypeStr = type != null ? type : "";

                    // The bridge makes the connection and returns the long that becomes the Ok
                    // value, so this path reads no clock. The host is trimmed as buildClient trims
                    // it; port and credentials pass unchanged.
                    long latencyMs = Wabridge.checkProxy(proxyTypeStr, StringsKt.trim(settings.host).toString(), settings.port, settings.username, settings.password);
                    result = new Ok(latencyMs);
                } catch (Throwable th) {
                    Bridge bridge = Bridge.INSTANCE;
                    String msg = th.getMessage();
                    if (msg == null) {
                        // A null message becomes an empty string, so the substring tests below run
                        // safely and fall through to the class-name fallback.
                        msg = "";
                    }
                    String string;

                    // Lowercasing with Locale.ROOT keeps the result independent of the device
                    // language (for example, the Turkish dotless i), so the English substrings
                    // below match.
                    String lowerCase = msg.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");

                    // The tests run in a fixed order and the first match wins. For example, a
                    // message containing both "proxy authentication required" and "timeout"
                    // reports the auth refusal.
                    if (StringsKt.contains(lowerCase, "username/password authentication failed", false)) {
                        string = Strings.getString("connect_proxy_error_auth", R.string.connect_proxy_error_auth);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    } else if (StringsKt.contains(lowerCase, "proxy authentication required", false)) {
                        string = Strings.getString("connect_proxy_error_auth_refused", R.string.connect_proxy_error_auth_refused);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    } else if (StringsKt.contains(lowerCase, "no such host", false)) {
                        string = Strings.getString("connect_proxy_error_host", R.string.connect_proxy_error_host);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    } else if (!StringsKt.contains(lowerCase, "connection refused", false) &&
                            !StringsKt.contains(lowerCase, "network is unreachable", false) &&
                            !StringsKt.contains(lowerCase, "no route to host", false)) {
                        if (!StringsKt.contains(lowerCase, "timeout", false) && !StringsKt.contains(lowerCase, "deadline exceeded", false)) {
                            if (!StringsKt.contains(lowerCase, "tls", false) &&
                                    !StringsKt.contains(lowerCase, "x509", false) &&
                                    !StringsKt.contains(lowerCase, "certificate", false)) {
                                // Fallback: the original text with its case kept, or the class
                                // simple name when that text is empty or blank.
                                if (StringsKt.isBlank(msg)) {
                                    string = th.getClass().getSimpleName();
                                } else {
                                    string = msg;
                                }
                            } else {
                                string = Strings.getString("connect_proxy_error_tls", R.string.connect_proxy_error_tls);
                                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                            }
                        } else {
                            string = Strings.getString("connect_proxy_error_timeout", R.string.connect_proxy_error_timeout);
                            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        }
                    } else {
                        string = Strings.getString("connect_proxy_error_connect", R.string.connect_proxy_error_connect);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    }
                    result = new Failed(string);
                }
                return result;
            }
        }
    }
}
