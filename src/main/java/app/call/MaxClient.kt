/*
 * Runs one messenger session over MaxSocketClient: start launches a coroutine that connects, sends
 * the handshake, logs in with the token kept in store or through a QR login, publishes the account
 * as Connected and then pings until cancelled. The outcome is held in state, read through status
 * and sessionState, while pushed messages and read marks go out on events. The request methods
 * such as fetchChats and deliver reuse the running session's socket, so they work only after start
 * has connected it. configure, refresh, close and logout start and stop that session.
 */
package app.call

import android.content.Context
import app.chat.model.AuthState
import app.chat.model.AwaitingPassword
import app.chat.model.AwaitingQr
import app.chat.model.Chat
import app.chat.model.ChatEvent
import app.chat.model.ChatKind
import app.chat.model.Connected
import app.chat.model.Connecting
import app.chat.model.Contact
import app.chat.model.Failed
import app.chat.model.Idle
import app.chat.model.Message2
import app.chat.model.MessageReceived
import app.chat.model.NeedLogin
import app.chat.model.ReadMark
import app.connect.SecureStore
import app.connect.sync.MaxSync
import app.connect2.ConnectTask
import frames.MaxFrame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import messenger.core.UserNotFoundException
import messenger.max.MaxApiException
import okhttp3.OkHttpClient

/**
 * MAX protocol client on top of [MaxSocketClient] (written: the original is not in the tree).
 * Opcodes as the local replacement server stubs.max.MaxStubServer defines them. The session token
 * lives in [store] ("token"); without one the login goes through a QR that expires.
 */
class MaxClient(
    private val store: SecureStore,
    private val config: MaxConfig,
    @Volatile var httpClient: OkHttpClient,
) {
    /**
     * SupervisorJob keeps one failed session from cancelling the scope, so start can launch again
     * later.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val state = MutableStateFlow<AuthState>(Idle)
    val status: StateFlow<AuthState> get() = state
    val sessionState: StateFlow<AuthState> get() = state
    /** Pushes: MessageReceived and ReadMark. */
    val events = MutableSharedFlow<ChatEvent>(extraBufferCapacity = 64)

    /**
     * Set only after connect succeeds and cleared by close; request throws IOException while it is
     * null.
     */
    @Volatile private var socket: MaxSocketClient? = null
    @Volatile private var session: Job? = null
    /**
     * Whether the session should run; refresh reconnects only when it is true.
     */
    @Volatile private var active = false
    /** Set while the login screen runs: without a stored session, a QR login starts. */
    @Volatile var interactive = false
    /** The cloud password the login screen sends (MaxClickListener 3) while AwaitingPassword shows. */
    private val passwords = Channel<String>(Channel.CONFLATED)

    /** Starts the session (active) or closes it. */
    fun configure(active: Boolean) {
        this.active = active
        if (active) start() else close()
    }

    /** Reconnects, e.g. with a new proxy client. */
    fun refresh() {
        close()
        if (active) start()
    }

    private fun start() {
        // A session whose coroutine is still active is kept, so repeated configure(true) calls
        // open no second socket.
        if (session?.isActive == true) return
        // Set before the launch, so a waiter never takes the last session's end state for this one.
        state.value = Connecting
        session = scope.launch {
            try {
                val s = MaxSocketClient(httpClient, config) { onPush(it) }
                s.connect()
                socket = s
                s.sendWithDefaultTimeout(HANDSHAKE, mapOf(
                    "appVersion" to config.appVersion, "osVersion" to config.osVersion, "deviceName" to config.deviceName,
                    "screen" to config.screen, "locale" to config.locale, "timezone" to config.timezone,
                    "chatsCount" to config.chatsCount, "interactive" to config.interactive))
                val token = store.readEncrypted("token")
                    ?: if (interactive) qrLogin(s) else throw MaxApiException(LOGIN, "login.required", null)
                val profile = try {
                    // A reply without a profile map fails the cast and ends in the generic catch
                    // as Failed.
                    s.sendWithDefaultTimeout(LOGIN, mapOf("token" to token))["profile"] as Map<*, *>
                } catch (e: MaxApiException) {
                    // The server refused the stored session: it is dropped, a new login is needed.
                    store.writeEncrypted("token", null)
                    throw e
                }
                state.value = Connected(Contact(profile["id"].toString(), profile["name"] as String?, profile["phone"] as String?))
                // Pings every pingIntervalMs until the job is cancelled; a failed ping ends the
                // session through the catches below.
                while (isActive) {
                    delay(config.pingIntervalMs)
                    s.sendWithDefaultTimeout(PING, emptyMap())
                }
            } catch (e: MaxApiException) {
                state.value = NeedLogin(e.userMessage ?: e.errorText ?: "")
            } catch (e: QrExpiredException) {
                state.value = NeedLogin(e.message ?: "")
            } catch (e: Exception) {
                // Cancellation by close also lands here; isActive is false then, so close's own
                // state is not overwritten with Failed.
                if (isActive) state.value = Failed(e.message ?: e.javaClass.simpleName, 30_000L)
            }
        }
    }

    /** Shows the QR until it is approved (token stored) or expires. */
    private suspend fun qrLogin(s: MaxSocketClient): String? {
        val qr = s.sendWithDefaultTimeout(QR_START, emptyMap())
        val data = qr["qrData"] as String
        val expiresAt = (qr["expiresAt"] as Number).toLong()
        state.value = AwaitingQr(data, expiresAt)
        // expiresAt is compared with System.currentTimeMillis, so it is in epoch milliseconds;
        // with expiresAt 60 seconds ahead, one check runs about every second plus request time
        // until then.
        while (System.currentTimeMillis() < expiresAt) {
            val check = s.sendWithDefaultTimeout(QR_CHECK, mapOf("qrData" to data))
            val token = if (check["passwordRequired"] == true) passwordLogin(s, data, check["hint"] as String?)
            else check["token"] as String?
            if (token != null) {
                // Stored before returning, so the next start logs in with it and skips the QR.
                store.writeEncrypted("token", token)
                return token
            }
            delay(1_000L)
        }
        throw QrExpiredException()
    }

    /** The QR was approved but the account has a cloud password: asks for it until it is right. */
    private suspend fun passwordLogin(s: MaxSocketClient, qrData: String, hint: String?): String {
        var wrong = false
        while (true) {
            // Once a password was rejected, every later prompt shows wrong as true.
            state.value = AwaitingPassword(hint, wrong)
            // Suspends until the login screen calls password; close cancels the session and with
            // it this wait.
            val password = passwords.receive()
            try {
                return s.sendWithDefaultTimeout(PASSWORD, mapOf("qrData" to qrData, "password" to password))["token"] as String
            } catch (e: MaxApiException) {
                // Only a wrong password is asked again; any other error ends the session as
                // NeedLogin.
                if (e.errorText != "password.wrong") throw e
                wrong = true
            }
        }
    }

    /** The password typed on the login screen. */
    fun password(password: String) {
        // On the conflated channel this never waits: an unread earlier password is replaced, and
        // one sent before the prompt is taken by the next receive.
        passwords.trySend(password)
    }

    private fun onPush(frame: MaxFrame) {
        // Runs on the socket's callback and ignores other opcodes; tryEmit does not suspend, so
        // when 64 events already wait on slow collectors it returns false and the event is lost.
        when (frame.opcode) {
            PUSH_MESSAGE -> events.tryEmit(MessageReceived(message(frame.payload["message"] as Map<*, *>)))
            PUSH_READ_MARK -> events.tryEmit(ReadMark((frame.payload["time"] as Number).toLong(),
                frame.payload["chatId"].toString(), frame.payload["userId"].toString()))
        }
    }

    private fun message(m: Map<*, *>): Message2 {
        val sender = m["sender"].toString()
        // mine is true only while connected and when the sender matches the logged-in id; every
        // message is taken as a DIALOG and a missing text becomes empty.
        val mine = sender == (state.value as? Connected)?.me?.id
        return Message2(m["id"].toString(), m["chatId"].toString(), ChatKind.DIALOG, sender, null, mine,
            m["text"] as String? ?: "", (m["time"] as Number).toLong(), emptyList())
    }

    private suspend fun request(opcode: Int, payload: Map<String, Any?>): Map<String, Any?> =
        (socket ?: throw java.io.IOException("нет соединения")).sendWithDefaultTimeout(opcode, payload)

    suspend fun fetchChats(count: Int): List<Chat> =
        (request(CHATS, mapOf("count" to count))["chats"] as List<*>).map {
            val c = it as Map<*, *>
            // ChatKind.valueOf throws IllegalArgumentException for a type the enum lacks; a
            // missing lastActivity gives 0.
            Chat(c["id"].toString(), ChatKind.valueOf(c["type"] as String), c["title"] as String?, null, 0, null,
                (c["lastActivity"] as Number?)?.toLong() ?: 0L)
        }

    suspend fun fetchChatMessages(chatId: String, count: Int): List<Message2> =
        (request(HISTORY, mapOf("chatId" to chatId.toLong(), "count" to count))["messages"] as List<*>)
            .map { message(it as Map<*, *>) }

    suspend fun fetchMarkers(chatIds: List<String>): Map<String, Long> =
        (request(MARKERS, mapOf("chatIds" to chatIds.mapNotNull { it.toLongOrNull() }))["markers"] as Map<*, *>)
            .entries.associate { it.key.toString() to (it.value as Number).toLong() }

    suspend fun resolveTitle(chatId: String): String? =
        request(CHAT_INFO, mapOf("chatId" to chatId.toLong()))["title"] as String?

    /** Finds the MAX user of the task's phone and sends the text; the task becomes sent (state 1). */
    suspend fun deliver(task: ConnectTask, context: Context) {
        val user = try {
            // The not.found error is reported as UserNotFoundException with the task's phone;
            // other errors pass through unchanged.
            request(FIND_USER, mapOf("phone" to task.phone))["user"] as Map<*, *>
        } catch (e: MaxApiException) {
            if (e.errorText == "not.found") throw UserNotFoundException(task.phone)
            throw e
        }
        val sent = request(SEND, mapOf("userId" to (user["id"] as Number).toLong(), "text" to task.msg))["message"] as Map<*, *>
        MaxSync.instance.logMaxResult(context, task, false, sent["chatId"].toString(), (sent["time"] as Number).toLong())
    }

    suspend fun logout() {
        // Failures of the logout request are ignored, so the stored token is cleared even without
        // a connection.
        runCatching { request(LOGOUT, emptyMap()) }
        store.writeEncrypted("token", null)
        close()
        // Set after close, because close leaves a NeedLogin state in place.
        state.value = Idle
    }

    fun close() {
        session?.cancel()
        // The job is cancelled before the socket is failed with an IOException and dropped.
        session = null
        socket?.failConnection(java.io.IOException("закрыто"))
        socket = null
        // NeedLogin is kept so the login screen still sees why a login is needed.
        if (state.value !is NeedLogin) state.value = Idle
    }

    /**
     * Request opcodes are sent with sendWithDefaultTimeout; the PUSH_ ones are only matched in
     * onPush.
     */
    companion object {
        const val PING = 1
        const val HANDSHAKE = 6
        const val QR_START = 17
        const val QR_CHECK = 18
        const val LOGIN = 19
        const val PASSWORD = 20
        const val LOGOUT = 21
        const val CHATS = 32
        const val FIND_USER = 46
        const val CHAT_INFO = 48
        const val HISTORY = 49
        const val MARKERS = 50
        const val SEND = 64
        const val PUSH_MESSAGE = 128
        const val PUSH_READ_MARK = 130
    }
}
