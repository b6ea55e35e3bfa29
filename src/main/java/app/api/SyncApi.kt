/*
 * Retrofit interface ApiClient builds under api/android/connect/, each method posting its body to
 * the path named in its annotation.
 */
package app.api

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Device side of the Connect server. Every call answers the device's current state. HTTP 401: the
 * install id is unknown (re-register); 409 on register: the install id belongs to another device.
 */
interface SyncApi {
    @POST("register")
    suspend fun register(@Body request: RegisterRequest): StateResponse

    /**
     * Takes the app's own json.Request tree, which ApiClient's Gson turns into the JSON text that
     * tree renders.
     */
    @POST("state")
    suspend fun state(@Body request: json.Request): StateResponse

    /** Device update: {"id_device", "pause_sec"} / {"limit", "limit_period"} / {"dop_name"}. */
    @POST("device")
    suspend fun sendJson(@Body request: Any): StateResponse

    /** Unlinks one SIM or messenger device {"id_device"}; without it this install, {"delete": 1} with its data. */
    @POST("unlink")
    suspend fun unlink(@Body request: json.Request): StateResponse
}
