package app.chat.model

import app.bridge2.SyncRequest

// Events of the WhatsApp bridge (WabridgeController.parseMessage and BridgeAdapter.onReceipt/onState),
// handed to WaConnectManager.handle.

/** A message of the chat was edited. */
data class EditEvent(
    @JvmField val time: Long,
    @JvmField val chatId: String,
    @JvmField val editOf: String,
    @JvmField val text: String,
    @JvmField val fromMe: Boolean,
) : ChatEvent

/** A message of the chat was revoked (deleted for everyone). */
data class RevokeEvent(
    @JvmField val chatId: String,
    @JvmField val revokeOf: String,
    @JvmField val fromMe: Boolean,
    @JvmField val time: Long,
) : ChatEvent

/** A new message; peerPhone is the phone of the dialog's peer when the bridge knows it. */
data class ParsedEvent(@JvmField val message: Message2, @JvmField val peerPhone: String?) : ChatEvent

/** Delivery or read receipt of messages this account sent. */
data class DeliveredEvent(@JvmField val request: SyncRequest) : ChatEvent

/** The account read messages of the chat on another device. */
data class ReadSelfEvent(@JvmField val request: SyncRequest) : ChatEvent

/** The bridge has caught up with what arrived while it was offline. */
object Synced : ChatEvent
