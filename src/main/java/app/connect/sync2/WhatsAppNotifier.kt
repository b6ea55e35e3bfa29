package app.connect.sync2

import app.bridge2.WabridgeController
import app.calls.Strings
import app.chat.model.AttachmentKind
import app.chat.model.ChatKind
import app.chat.model.Message2
import app.connect.ConnectLog
import app.connect.ConnectSettings
import app.connect.WaChannelType
import app.connect2.ConnectEvent
import app.connect2.ConnectMessenger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.quanotor.messages.App
import net.quanotor.messages.R
import net.quanotor.messages.connect.data.ConnectDatabase
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

object WhatsAppNotifier {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val inboundNoticeSent = AtomicBoolean(false)

    val inboundCount = AtomicInteger(0)

    @JvmStatic
    fun getEnabledChatTypes(m: ConnectMessenger): Set<ChatKind> {
        if (!ConnectSettings.prefs().getBoolean("wa_enabled", false)) return emptySet()
        val pfx = m.idDevice ?: return emptySet()
        if (!(m.linked && m.loggedIn)) return emptySet()
        return buildSet {
            if (ConnectSettings.isWaInbound(pfx, WaChannelType.PERSONAL)) add(ChatKind.DIALOG)
            if (ConnectSettings.isWaInbound(pfx, WaChannelType.GROUPS)) add(ChatKind.GROUP)
            if (ConnectSettings.isWaInbound(pfx, WaChannelType.CHANNELS)) add(ChatKind.CHANNEL)
        }
    }

    suspend fun processInbound(controller: WabridgeController, message: Message2) {
        val account = WaConnectManager.findWhatsAppAccount() ?: return
        // The counter only grows for messages actually stored. Filtered or rejected messages are
        // not counted.
        if (!storeInboundMessage(account, controller, message)) return
        inboundCount.incrementAndGet()
        // Не спамим уведомлением, когда входящие добавляются активным опросом (он шлёт один итог).
        if (!InboundPoller.checkInProgress) {
            val text = Strings.formatPlural(R.plurals.connect_log_wa_inbound, 1)
            ConnectLog.log(text, 0)
            // The first message uploads at once; a second later maintenanceDelay clears the flag and
            // uploads what came meanwhile, so the next live message uploads at once again.
            if (inboundNoticeSent.compareAndSet(false, true)) {
                scope.launch { app.connect.ConnectSync.syncNow() }
                scope.launch { app.connect.maintenanceDelay() }
            }
        }
    }

    suspend fun storeInboundMessage(account: ConnectMessenger, controller: WabridgeController, message: Message2): Boolean {
        val pfx = account.idDevice ?: return false
        // Входящие — только где я НЕ отправитель.
        if (message.fromMe) return false
        val peer = message.chatId
        val kind = message.chatKind
        if (!getEnabledChatTypes(account).contains(kind)) return false
        val sentInternal = message.time

        val type = when (kind) {
            ChatKind.DIALOG -> WaChannelType.PERSONAL
            ChatKind.GROUP -> WaChannelType.GROUPS
            ChatKind.CHANNEL -> WaChannelType.CHANNELS
            else -> null
        } ?: return false

        val sharedPreferences = App.instance.getSharedPreferences("connect", 0)
        val since = sharedPreferences.getLong("wa_inbound_since_" + type.value + "_" + pfx, 0L)
        // Messages at or before the saved per-type, per-device cutoff are skipped. A missing key
        // gives 0, which admits every message.
        if (sentInternal <= since) return false

        val placeholders = ArrayList<String>()
        for (a in message.attachments) {
            val label = when (a.kind) {
                AttachmentKind.STICKER -> "[STICKER]"
                AttachmentKind.CONTACT -> {
                    val who = a.name
                    "[CONTACT" + (who?.let { ": " + it } ?: "") + "]"
                }
                AttachmentKind.FILE -> {
                    val fn = a.name
                    "[FILE" + (fn?.let { ": " + it } ?: "") + "]"
                }
                AttachmentKind.PHOTO -> "[PHOTO]"
                AttachmentKind.VIDEO -> "[VIDEO]"
                AttachmentKind.AUDIO -> "[AUDIO]"
                // A location adds no label, so a location-only message with no text ends up blank
                // and is dropped.
                AttachmentKind.LOCATION -> null
                AttachmentKind.VOICE, AttachmentKind.OTHER -> null
            }
            label?.let { placeholders.add(it) }
        }
        val parts = listOf(message.text.trim()) + placeholders
        // Empty parts are removed so there is no stray separator. For example, text "" with a
        // photo becomes "[PHOTO]", and "hi" with file a.pdf becomes "hi [FILE: a.pdf]".
        val body = parts.filter { it.length > 0 }.joinToString(" ")
        if (body.isBlank()) return false

        val sender = message.sender
        val chatTitle = controller.chatTitles[peer]
        val number = sender?.phone ?: run {
            val senderId = message.senderId ?: peer
            val cleanedId = senderId.substringBefore('@').substringBefore(':')
            "wa:" + (if (senderId.endsWith("@lid")) cleanedId else senderId)
        }
        val senderName = sender?.name ?: chatTitle
        // Groups and channels both count as group chats and carry the chat title as the group
        // name.
        val isGroup = kind != ChatKind.DIALOG
        val groupName = if (isGroup) chatTitle else null

        val ev = ConnectEvent(
            /* idDevice = */ pfx,
            /* kind = */ "whatsapp",
            /* phone = */ number,
            /* name = */ senderName,
            /* chatTitle = */ groupName,
            /* text = */ body,
            /* time = */ message.time,
            /* dedupKey = */ "wa:" + peer + ":" + message.id, 0
        )
        val dao = ConnectDatabase.get(App.instance).connectDao()
        val insertedId = dao.insert(ev)
        // An insert result of -1 is reported as not stored.
        return insertedId != -1L
    }
}
