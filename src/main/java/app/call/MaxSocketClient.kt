/*
 * Keeps one OkHttp WebSocket and matches replies to requests by their frame sequence number.
 * connect must run first: it opens the socket and waits on a handshake deferred that it passes to
 * MaxSocketListener along with this client. sendOpcodeRequest registers a deferred in
 * pendingRequests and then sends the frame. dispatchFrame routes decoded incoming frames to
 * messageHandler when cmd is 0, or to the deferred stored under their seq when cmd is 1 or 3.
 * connectionJob is a one-shot flag; once failPendingRequests completes it, every later send fails
 * with IOException.
 */
package app.call

import app.regex.decompressFrame
import app.regex.encodeFrame
import frames.MaxFrame
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import messenger.max.MaxApiException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okio.ByteString.Companion.toByteString

import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import app.callfilter.ActionFunction

/**
 * Клиент WebSocket для MAX. Запросы шлёт корутинами с таймаутом и ждёт ответ
 * по номеру кадра; входящие события передаёт обработчику. При разрыве
 * все ожидающие запросы получают ошибку.
 */
class MaxSocketClient(
    private val httpClient: OkHttpClient,
    private val settings: MaxConfig,
    private val messageHandler: (MaxFrame) -> Unit
) {
    private val logger = settings.logger
    /**
     * Holds the deferreds that are waiting for replies, keyed by request id. An entry leaves the
     * map when its reply arrives in dispatchFrame, in the finally block of sendOpcodeRequest, or
     * when failPendingRequests clears the whole map.
     */
    private val pendingRequests = ConcurrentHashMap<Int, CompletableDeferred<MaxFrame>>()
    private val requestIds = AtomicInteger(-1)
    /**
     * Completed at most once, with the cause of the close; a null cause means an orderly close.
     * After completion, sendOpcodeRequest refuses to send.
     */
    private val connectionJob = CompletableDeferred<Exception?>()

    @Volatile
    private var webSocket: WebSocket? = null

    /** Подключается и ждёт открытия соединения; при тайм-ауте бросает исключение. */
    suspend fun connect() {
        val handshake = CompletableDeferred<Unit>()
        val request = Request.Builder()
            .url(settings.webSocketUrl)
            .header("Origin", settings.origin)
            .header("User-Agent", settings.userAgent)
            .build()
        webSocket = httpClient.newWebSocket(request, MaxSocketListener(handshake, this))
        // The handshake yields Unit, so a null result here can only mean the timeout ran out.
        if (withTimeoutOrNull(settings.requestTimeoutMs) { handshake.await() } == null) {
            // Cancels the half-open socket and marks the connection as failed before the timeout
            // is reported to the caller.
            failConnection(IOException("не удалось подключиться за ${settings.requestTimeoutMs} мс"))
            throw IOException("таймаут подключения")
        }
    }

    /** Шлёт кадр с очередным идентификатором и ждёт ответ по нему. */
    suspend fun sendOpcodeRequest(
        opcode: Int,
        payload: Map<String, Any?>,
        timeoutMs: Long
    ): Map<String, Any?> {
        val requestId = requestIds.updateAndGet(SequenceCounter())
        val response = CompletableDeferred<MaxFrame>()
        // The deferred is registered before the frame is sent, so a fast reply handled by
        // dispatchFrame always finds a deferred to complete.
        pendingRequests[requestId] = response
        try {
            val socket = webSocket
            val encoded = encodeFrame(requestId, opcode, payload)
            val sent = socket?.let {
                // A completed connectionJob means the link is already closed or failed, so nothing
                // is sent. If OkHttp's send returns false because the socket is closing or its
                // buffer is full, that also counts as not sent.
                !connectionJob.isCompleted && it.send(encoded.toByteString())
            } == true
            if (!sent) throw IOException("нет соединения")
            val answer = withTimeoutOrNull(timeoutMs) { response.await() }
                ?: throw IOException("MAX не ответил на opcode $opcode за $timeoutMs мс")
            // cmd 3 marks an error reply. Its error field and its message (or localizedMessage)
            // become MaxApiException fields, and a value that is not a String becomes null.
            if (answer.cmd == 3) {
                val body = answer.payload
                throw MaxApiException(
                    opcode,
                    body["error"] as? String,
                    (body["message"] ?: body["localizedMessage"]) as? String
                )
            }
            return answer.payload
        } finally {
            // Runs on success, timeout, error and cancellation alike. A reply that arrives late
            // therefore finds no entry and is dropped.
            pendingRequests.remove(requestId)
        }
    }

    /** Запрос с таймаутом из настроек ([MaxConfig.requestTimeoutMs]). */
    suspend fun sendWithDefaultTimeout(opcode: Int, payload: Map<String, Any?>): Map<String, Any?> =
        sendOpcodeRequest(opcode, payload, settings.requestTimeoutMs)

    /** Разбирает входящий кадр и передаёт событие обработчику, а ответ — ожидающему запросу. */
    fun dispatchFrame(bytes: ByteArray) {
        val frame = try {
            decompressFrame(bytes)
        } catch (e: Exception) {
            logger.convert("кадр не разобран: ${e.message}")
            null
        } ?: return
        // Other cmd values are ignored. A reply whose seq is no longer pending, for example after
        // a timeout, is also dropped.
        when (frame.cmd) {
            0 -> messageHandler(frame)
            1, 3 -> pendingRequests.remove(frame.seq)?.complete(frame)
        }
    }

    /** Обрывает канал и завершает все ожидающие запросы ошибкой. */
    fun failConnection(cause: IOException) {
        webSocket?.cancel()
        failPendingRequests(cause)
    }

    fun failPendingRequests(cause: Exception?) {
        // complete returns false after the first call, so only the first cause is kept and the
        // pending requests are failed only once.
        if (!connectionJob.complete(cause)) return
        val reason = cause ?: IOException("соединение закрыто")
        for (pending in pendingRequests.values) pending.completeExceptionally(reason)
        pendingRequests.clear()
    }
}
