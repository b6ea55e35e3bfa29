/*
 * Supplies a fixed credential value to OkHttp when a proxy answers 407, by retrying the request
 * once with a Proxy-Authorization header. It is also usable as a Gson ObjectConstructor, and there
 * every kind throws the same exception.
 */
package app.connect.sync;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

// Answers proxy challenges with a fixed Proxy-Authorization value; as a constructor it fails with the stored text.
public final class ProxyAuthHeaderInterceptor implements Authenticator, ObjectConstructor {

    public final int kind;
    public final String credentials;

    public ProxyAuthHeaderInterceptor(String str, int i) {
        this.kind = i;
        this.credentials = str;
    }

    @Override 
    public Request authenticate(Route route, Response response) {
        Intrinsics.checkNotNullParameter(response, "response");
        Request request = response.request();
        // Returning null tells OkHttp to give up, so a request that already carried the header is
        // not retried again with the same refused credentials. The caller then receives the 407
        // response itself.
        if (request.header("Proxy-Authorization") != null) {
            return null;
        }
        Request.Builder builder = request.newBuilder();
        builder.header("Proxy-Authorization", this.credentials);
        return builder.build();
    }

    @Override 
    public Object construct() {
        switch (kind) {
            case 1:
                throw new JsonIOException(this.credentials);
            case 2:
                throw new JsonIOException(this.credentials);
            default:
                throw new JsonIOException(this.credentials);
        }
    }
}
