package app.bridge2

import app.chat.model.AttachmentKind
import app.chat.model.AuthState
import app.chat.model.ChatEvent
import app.chat.model.ChatKind
import app.chat.model.Connected
import app.chat.model.Connecting
import app.chat.model.Contact
import app.chat.model.EditEvent
import app.chat.model.Failed
import app.chat.model.Idle
import app.chat.model.Message2
import app.chat.model.ParsedEvent
import app.chat.model.RevokeEvent
import app.connect2.ConnectTask
import app.connect2.ExpiryFilter
import app.bridge.BridgeAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import messenger.core.MessengerException
import messenger.core.UserNotFoundException
import org.json.JSONArray
import org.json.JSONObject
import wabridge.Client
import wabridge.Wabridge
import app.callfilter.CallFilterAction
import app.chat.model.AppState

/**
 * Мост к клиенту wabridge: разбирает его события в [ChatEvent] и управляет
 * сессией и состоянием подключения.
 */
class WabridgeController(
    val databaseFile: java.io.File,
    @JvmField val eventSink: ExpiryFilter,
    val eventHandler: (ChatEvent) -> Any?,
) {
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    @JvmField val stateFlow = MutableStateFlow<AuthState>(Idle)
    val stateHolder = stateFlow.asStateFlow()
    @JvmField val channel = MutableSharedFlow<ChatEvent>(extraBufferCapacity = 256)
    private val eventLog = MutableSharedFlow<ChatEvent>(extraBufferCapacity = 1024)
    /** The same state under the name the Connect maintenance reads. */
    val sessionState get() = stateHolder
    /** Set by configureClient: the session is wanted (connect) even when nothing waits on it. */
    @Volatile var prewarm = false
    /** The bridge reported "synced" (the offline backlog is handed over) since the last connect. */
    @JvmField val synced = MutableStateFlow(false)

    @Volatile @JvmField var active = true
    var syncJob: Job? = null
    @JvmField var cachedUser: Contact? = null
    /** chatId → название чата */
    val chatTitles = java.util.concurrent.ConcurrentHashMap<String, String>()
    val wabridgeClient: Client = Wabridge.new_(databaseFile.absolutePath, BridgeAdapter(this))

    /**
     * Any exception from the handler is reported to eventSink and counted as not handled, so it
     * never reaches the caller.
     */
    fun dispatchEvent(event: ChatEvent): Boolean = try {
        eventHandler(event) as Boolean
    } catch (e: Exception) {
        eventSink.convert("событие не обработано: ${e.javaClass.simpleName} ${e.message ?: ""}")
        false
    }

    /**
     * A failing client call is treated as having no session.
     */
    fun hasSession(): Boolean = runCatching { wabridgeClient.hasSession() }.getOrDefault(false)

    /**
     * Выполняет очистку на IO-потоке, затем удаляет файл БД вместе с
     * -wal/-shm/-journal и сбрасывает состояние в [Idle].
     */
    suspend fun clearDatabase() {
        withContext(Dispatchers.IO) { runCatching { wabridgeClient.disconnect() } }
        cachedUser = null
        // Remove the database file and its -wal, -shm and -journal companions. Delete results are
        // ignored, so a missing file is not an error.
        listOf("", "-wal", "-shm", "-journal").forEach { suffix ->
            java.io.File("${databaseFile.path}$suffix").delete()
        }
        stateFlow.value = Idle
    }

    /** Запрос по chatId на IO-потоке. */
    suspend fun fetchChat(chatId: String): List<app.chat.model.Message2> =
        withContext(Dispatchers.IO) {
            val list = JSONArray(wabridgeClient.fetchChat(chatId))
            (0 until list.length()).mapNotNull { (parseMessage(this@WabridgeController, list.getJSONObject(it)) as? ParsedEvent)?.message }
        }

    fun setProxy(port: Int, scheme: String?, host: String, username: String?, password: String?) {
        // A null scheme is passed on as an empty string. Any failure is rethrown as
        // MessengerException with code 0.
        runCatching { wabridgeClient.setProxy(scheme ?: "", host, port.toLong(), username, password) }
            .onFailure { throw MessengerException(it.message ?: "прокси не задан", it, 0) }
    }

    fun setEnabled(enabled: Boolean) {
        active = enabled
        // Cancel the previous sync first so that two sync jobs never run at once.
        syncJob?.cancel()
        // Keep Connected if already connected; otherwise show Connecting until the launched action
        // updates the state.
        if (stateFlow.value !is Connected) stateFlow.value = Connecting
        synced.value = false
        scope.launch {
            // Connect starts the session (or asks for a QR without one); a failure becomes Failed.
            runCatching { if (enabled) wabridgeClient.connect() else wabridgeClient.disconnect() }
                .onFailure { stateFlow.value = Failed(it.message ?: it.javaClass.simpleName, null) }
        }
    }

    suspend fun disconnect() {
        // Sync is stopped first, and the state becomes Idle only after the IO step completes.
        syncJob?.cancel()
        withContext(Dispatchers.IO) { runCatching { wabridgeClient.disconnect() } }
        stateFlow.value = Idle
    }

    /**
     * Starts the session after configureClient; with [value] (the login flow) also without a stored
     * session, so that the bridge asks for a QR.
     */
    fun setPrewarmSession(value: Boolean) {
        prewarm = value
        if (value || hasSession()) setEnabled(true)
    }

    /** Drops the connection so that the next configure connects with the current proxy. */
    fun refresh() {
        runCatching { wabridgeClient.disconnect() }
    }

    /** Connects again (a fresh QR after qr_expired / logged_out) or, with [kind] 0, stops the client. */
    fun connectAction(kind: Int) {
        scope.launch {
            runCatching { if (kind == 0) wabridgeClient.disconnect() else wabridgeClient.connect() }
                .onFailure { eventSink.log("connect: ${it.message}") }
        }
    }

    /** Pairing code for the typed phone, shown instead of the QR. */
    suspend fun requestPairingCode(phone: String): String = withContext(Dispatchers.IO) {
        try {
            wabridgeClient.requestPairingCode(phone)
        } catch (e: Exception) {
            throw MessengerException(e.message ?: "pairing", e, 0)
        }
    }

    /** Logs the session out on the server side (the caller clears the database). */
    suspend fun logout() {
        withContext(Dispatchers.IO) { runCatching { wabridgeClient.logout() } }
    }

    /** Result of [send]: the messenger's message id, its time and the chat (start parameter). */
    class SendResult(val messageId: String?, val date: Long?, val startParam: String?)

    /**
     * Sends the task's text to its phone. No WhatsApp user behind the number gives
     * UserNotFoundException; any other error MessengerException with the bridge's text.
     */
    fun send(task: ConnectTask): SendResult {
        val out = try {
            JSONObject(wabridgeClient.send(task.phone, task.msg))
        } catch (e: Exception) {
            val text = e.message ?: e.javaClass.simpleName
            if (text.contains("no such user") || text.contains("not on whatsapp")) throw UserNotFoundException(text)
            throw MessengerException(text, e, 0)
        }
        return SendResult(
            out.optString("messageId").takeIf { it.isNotBlank() },
            out.optLong("date").takeIf { it > 0 },
            out.optString("startParam").takeIf { it.isNotBlank() },
        )
    }
    companion object {
        /** Разобрать событие wabridge -> ChatEvent. */
        @JvmStatic
        fun parseMessage(controller: WabridgeController, o: JSONObject): ChatEvent {
            // Edits and revokes are checked before any message is built. An object carrying editOf
            // always yields EditEvent, even if revokeOf is set.
            val chatId = o.optString("chatId")
            val fromMe = o.optBoolean("fromMe")
            val time = o.optLong("time")
            // редактирование
            o.optString("editOf").takeIf { !it.isBlank() }?.let { editOf ->
                return EditEvent(time, chatId, editOf, o.optString("text"), fromMe)
            }
            // отзыв/удаление
            o.optString("revokeOf").takeIf { !it.isBlank() }?.let { revokeOf ->
                return RevokeEvent(chatId, revokeOf, fromMe, time)
            }
            val sender = o.optString("senderId").takeIf { !it.isBlank() }?.let {
                Contact(it, o.optString("senderName").takeIf { n -> !n.isBlank() },
                    o.optString("senderPhone").takeIf { p -> !p.isBlank() })
            }
            // запомнить название чата
            val cid = o.optString("chatId")
            // A blank title never overwrites a title already cached for the chat.
            o.optString("chatTitle").takeIf { !it.isBlank() }
                ?.let { controller.chatTitles[cid] = it }
            val attachsJson = o.optJSONArray("attachments") ?: JSONArray()
            // статусы (chatId "status@broadcast") и нераспознанные виды чата — UNKNOWN
            val chatKind = if (o.optString("chatId") == "status@broadcast") ChatKind.UNKNOWN
            else runCatching { ChatKind.valueOf(o.optString("chatKind", "UNKNOWN")) }
                .getOrDefault(ChatKind.UNKNOWN)
            val m = Message2(
                /* id = */ o.optString("id"),
                /* chatId = */ o.optString("chatId"),
                /* chatKind = */ chatKind,
                /* senderId = */ o.optString("senderId").takeIf { !it.isBlank() },
                /* sender = */ sender,
                /* fromMe = */ o.optBoolean("fromMe"),
                /* text = */ o.optString("text"),
                /* timeMillis = */ o.optLong("time"),
                /* attachments = */ (0 until attachsJson.length()).map { i ->
                    val a = attachsJson.optJSONObject(i)
                    app.chat.model.Attachment(
                        /* kind = */ runCatching {
                            // A missing attachment object or an unknown kind makes valueOf throw,
                            // so the kind becomes OTHER.
                            AttachmentKind.valueOf(a?.optString("kind") ?: "")
                        }.getOrDefault(AttachmentKind.OTHER),
                        /* name = */ a?.optString("name")?.takeIf { n -> !n.isBlank() },
                        null, null, emptyMap(), 0,
                    )
                },
            )
            return ParsedEvent(m, o.optString("peerPhone").takeIf { !it.isBlank() })
        }

        /** {user,name,phone} -> Contact */
        @JvmStatic
        fun parseUser(o: JSONObject): Contact {
            // "user" is preferred, with "id" as the fallback. If both are absent, uid stays blank.
            val uid = o.optString("user").ifBlank { o.optString("id") }
            val name = o.optString("name").takeIf { !it.isBlank() }
            val phone = o.optString("phone").takeIf { !it.isBlank() }
            return Contact(/* userId = */ uid, /* displayName = */ name, /* phone = */ phone)
        }
    }

}
