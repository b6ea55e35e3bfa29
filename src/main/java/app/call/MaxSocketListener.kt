/*
 * Bridges OkHttp's WebSocket callbacks to MaxSocketClient: opening completes handshake, each
 * binary message is passed on as a byte array, and closing or failure fails the requests still
 * waiting.
 */
package app.call

import kotlinx.coroutines.CompletableDeferred
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.io.IOException

/**
 * Listener of the MAX WebSocket: the open completes [handshake], binary frames go to
 * [MaxSocketClient.dispatchFrame], and a close or failure fails the pending requests.
 */
class MaxSocketListener(
    private val handshake: CompletableDeferred<Unit>,
    private val client: MaxSocketClient,
) : WebSocketListener() {

    override fun onOpen(webSocket: WebSocket, response: Response) {
        handshake.complete(Unit)
    }

    /**
     * Only binary frames are handled; text messages fall to WebSocketListener's empty default.
     */
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        client.dispatchFrame(bytes.toByteArray())
    }

    /** Answers the server's close with the normal code 1000 and reports it. */
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocket.close(1000, null)
        client.failPendingRequests(IOException("соединение закрыто: $code"))
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        client.failPendingRequests(IOException("сервер закрыл соединение: $code $reason"))
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        // Has an effect only before onOpen, since a completed CompletableDeferred ignores later
        // completion; non-Exception throwables are wrapped in IOException.
        handshake.completeExceptionally(t)
        client.failPendingRequests(if (t is Exception) t else IOException(t))
    }
}
