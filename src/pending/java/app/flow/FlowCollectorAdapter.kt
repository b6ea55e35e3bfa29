/*
 * Forwards values to a delegate collector of another type, converting or filtering each one
 * according to kind. Kind 0 wraps a string looked up under PrefKeys.key in a Failure. Kind 1
 * rethrows or forwards depending on the value's subtype. Any other kind passes through only r2.b_2
 * values.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector
import kotlin.NoWhenBranchMatchedException

// kind selects which mapping is applied before values reach the delegate.
class FlowCollectorAdapter<T, R>(
    val delegate: FlowCollector<R>,
    val kind: Int
) : FlowCollector<T> {

    /**
     * The owner argument is not stored; this constructor always selects kind 0.
     */
    constructor(delegate: FlowCollector<R>, owner: ConnectLogger) : this(delegate, 0)

    /**
     * A value of the wrong input type fails at the cast with ClassCastException. The casts to R
     * are unchecked because of erasure.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        when (kind) {
            0 -> {
                val v = value as z0.b_2
                val companion: Any = ConnectLogger.Companion
                val s = v.a(PrefKeys.key) as String?
                delegate.emit(
                    value = Failure(message = s) as R
                )
            }
            1 -> {
                val v = value as w0.v_2
                when (v) {
                    is w0.e_2 -> {
                        // Rethrowing ends the collection with the carried throwable instead of
                        // emitting anything.
                        throw v.a
                    }
                    is w0.d -> {
                        throw v.a
                    }
                    is w0.a_2 -> {
                        delegate.emit(v.a as R)
                    }
                    is w0.w_2 -> {
                        throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    }
                    else -> {
                        throw NoWhenBranchMatchedException()
                    }
                }
            }
            else -> {
                // Values of any other type are dropped without reaching the delegate.
                if (value is r2.b_2) {
                    delegate.emit(value = value as R)
                }
            }
        }
    }
}
