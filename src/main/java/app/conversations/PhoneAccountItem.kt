package app.conversations

/**
 * One row of the conversation list: the display name (contact name or the number), the
 * normalized number, the newest message, its formatted date and time stamp, the unread count and
 * the contact photo. The number identifies the row.
 */
data class PhoneAccountItem(
    @JvmField val name: String,
    @JvmField val number: String,
    @JvmField val preview: String,
    @JvmField val date: String,
    @JvmField val timestamp: Long,
    @JvmField val unreadCount: Int,
    @JvmField val photoUri: String?,
) {
    val id: String get() = number
}
