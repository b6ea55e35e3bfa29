/*
 * Builds the Retrofit interfaces of the Connect server on one shared OkHttpClient that adds the
 * install-id header. Every base URL is written against DEFAULT_SERVER and rewritten to the stored
 * server at build time, so a change to the setting reaches only interfaces built afterwards;
 * exchangeApiLazy rebuilds itself when it sees such a change.
 */
package app.api

import app.connect.ConnectSettings
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.JsonSerializer
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Retrofit client of the Connect server. One address: the "server" setting (prefs "connect"), or
 * [DEFAULT_SERVER] when it is empty. The sync API lives under api/android/connect/, the exchange
 * under connect/api/.
 */
object ApiClient {

    const val DEFAULT_SERVER = "https://service.example/"

    /** The server's address, always ending in '/'. */
    @JvmStatic
    fun serverUrl(): String {
        val server = ConnectSettings.prefs.getString("server", null)
        if (server.isNullOrBlank()) return DEFAULT_SERVER
        // Retrofit rejects a base URL without a trailing slash, so a stored address S becomes S/
        // before paths are appended.
        return if (server.endsWith("/")) server else "$server/"
    }

    /**
     * Created once on first use and shared by every Retrofit instance; callTimeout caps a whole
     * call at 40 seconds, whatever the per-phase timeouts would allow.
     */
    @JvmStatic
    val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(25, TimeUnit.SECONDS)
            .writeTimeout(25, TimeUnit.SECONDS)
            .callTimeout(40, TimeUnit.SECONDS)
            .addInterceptor(AuthInterceptor())
            .build()
    }

    /** A base URL on the default server is moved to the configured one. */
    @JvmStatic
    fun buildRetrofit(baseUrl: String): Retrofit {
        // A base URL that does not start with DEFAULT_SERVER is used unchanged; DEFAULT_SERVER +
        // "connect/api/" with server S stored becomes S/connect/api/.
        val url = if (baseUrl.startsWith(DEFAULT_SERVER)) serverUrl() + baseUrl.removePrefix(DEFAULT_SERVER) else baseUrl
        val gson = GsonBuilder()
            // The app's own JSON tree (json.Request) goes out as the JSON text it renders.
            .registerTypeHierarchyAdapter(json.JsonElement::class.java, JsonSerializer<json.JsonElement> { src, _, _ ->
                JsonParser.parseString(src.toString())
            })
            .create()
        return Retrofit.Builder()
            .baseUrl(url)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * Each call reads the setting anew and builds a fresh Retrofit, so callers that keep the
     * result keep its address.
     */
    @JvmStatic
    fun syncApi(): SyncApi = buildRetrofit(DEFAULT_SERVER + "api/android/connect/").create(SyncApi::class.java)

    @JvmStatic
    fun exchangeApi(): ExchangeApi = buildRetrofit(DEFAULT_SERVER + "connect/api/").create(ExchangeApi::class.java)

    /**
     * Built on first use and built again when the "server" setting has changed since, so the one
     * address set by the server-address setting is the one exchanged with (a client built while
     * the setting was empty would otherwise keep the default address for the life of the process).
     */
    @JvmField
    val exchangeApiLazy: Lazy<ExchangeApi> = object : Lazy<ExchangeApi> {
        private var built: Pair<String, ExchangeApi>? = null
        override val value: ExchangeApi
            @Synchronized get() {
                val url = serverUrl()
                // The cached client is reused only while the address it was built for still
                // matches the current one.
                built?.let { if (it.first == url) return it.second }
                return exchangeApi().also { built = url to it }
            }
        override fun isInitialized(): Boolean = built != null
    }
}
