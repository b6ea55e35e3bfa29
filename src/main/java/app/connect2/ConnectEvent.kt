package app.connect2

// Событие, хранимое в таблице connect_events.
/**
 * kind, phone and dedupKey are required. name, chatTitle, text and sentAt may be
 * null, matching the nullable columns of connect_events. id 0 lets SQLite assign the row id.
 */
data class ConnectEvent(
    @JvmField val id: Long = 0L,
    @JvmField val idDevice: Long,
    @JvmField val kind: String,
    @JvmField val phone: String,
    @JvmField val name: String? = null,
    @JvmField val chatTitle: String? = null,
    @JvmField val text: String? = null,
    @JvmField val time: Long,
    @JvmField val dedupKey: String,
    @JvmField val sentAt: Long? = null,
)
