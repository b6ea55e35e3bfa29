package app.connect2

/**
 * Value record for one send task; equality covers all twenty fields, so any status change yields a
 * non-equal object.
 */
data class ConnectTask(
    @JvmField val id: Long,
    @JvmField val idDevice: Long,
    @JvmField val phone: String,
    @JvmField val msg: String,
    @JvmField val wantDelivery: Boolean = true,
    @JvmField val priority: Int = 0,
    @JvmField val state: Int = 0,
    @JvmField val reportedState: Int = 0,
    @JvmField val confirmed: Boolean = false,
    @JvmField val receivedAt: Long = 0L,
    @JvmField val sendAfter: Long = 0L,
    // Phone and msg are required; every boxed timestamp, error, parts and id field may be null
    // until the matching event happens.
    @JvmField val sentAt: Long? = null,
    @JvmField val deliveredAt: Long? = null,
    @JvmField val errorAt: Long? = null,
    @JvmField val error: String? = null,
    @JvmField val parts: Int? = null,
    @JvmField val smsId: Long? = null,
    @JvmField val messengerChatId: String? = null,
    @JvmField val messengerTime: Long? = null,
    @JvmField val messengerMsgId: String? = null,
)
