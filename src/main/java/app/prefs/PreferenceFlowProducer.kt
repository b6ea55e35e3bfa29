package app.prefs

import android.content.SharedPreferences
import app.connect.ConnectSettings
import kotlin.coroutines.Continuation
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * The producer of a callbackFlow over one "connect" preference: sends supplier() now and again
 * whenever [key] changes, until the flow is closed (the Connect tab and settings screen observe
 * max_enabled, wa_enabled and last_exchange_at with it).
 */
class PreferenceFlowProducer(
    private val supplier: () -> Any?,
    private val key: String,
    completion: Continuation<*>?,
) : suspend (ProducerScope<Any?>) -> Unit {
    override suspend fun invoke(scope: ProducerScope<Any?>) {
        scope.trySend(supplier())
        val prefs = ConnectSettings.prefs
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changed ->
            if (changed == key) scope.trySend(supplier())
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        scope.awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }
}
