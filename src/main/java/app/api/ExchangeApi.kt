/*
 * Retrofit interface ApiClient builds under its connect/api/ base, so exchange posts to
 * connect/api/exchange.
 */
package app.api

import retrofit2.http.Body
import retrofit2.http.POST

/** The periodic exchange: the phone reports, the server answers its state and the tasks to send. */
interface ExchangeApi {
    @POST("exchange")
    suspend fun exchange(@Body request: ExchangeRequest): StateResponse
}
