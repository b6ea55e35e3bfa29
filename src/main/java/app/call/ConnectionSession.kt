/*
 * Holds one socket session's flow of pushed frames.
 */
package app.call

import frames.MaxFrame
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * One MAX socket session as ActionFunction 8 (the socket's frame handler) names it (written from
 * its caller): the server's push frames go into [packets].
 */
class ConnectionSession {
    /**
     * tryEmit succeeds until 64 frames wait on slow collectors; frames emitted with no collector
     * are lost.
     */
    @JvmField
    val packets = MutableSharedFlow<MaxFrame>(extraBufferCapacity = 64)
}
