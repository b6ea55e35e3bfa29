/*
 * Adds the stored install id to each request ApiClient's shared client sends.
 */
package app.api

import app.connect.ConnectSettings
import okhttp3.Interceptor
import okhttp3.Response

/** Signs every Connect request with the install id (prefs "connect" install_id) as X-Install-Id. */
class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val installId = ConnectSettings.prefs.getString("install_id", null)
        val request = chain.request()
        // The id is read per request, so a newly saved id applies at once; with none stored the
        // request goes out unchanged.
        if (installId.isNullOrEmpty()) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("X-Install-Id", installId).build())
    }
}
