package app.bridge2

/** Receipt payload: the chat, the messenger ids of the messages, read (or only delivered) and when. */
data class SyncRequest(
    @JvmField val chatId: String,
    @JvmField val messengerMsgIds: List<String>,
    @JvmField val isRead: Boolean,
    @JvmField val sinceMs: Long,
)
