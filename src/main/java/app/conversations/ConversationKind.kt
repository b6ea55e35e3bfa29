package app.conversations

/**
 * The provider queries the conversation list can be read from, in the order they are tried.
 */
enum class ConversationKind(@JvmField val label: String) {
    SMS_TELEPHONY("mms-sms/conversations (paged)"),
    MMS_SMS("mms-sms/conversations"),
    MMS_SMS_THREADS("mms-sms/conversations?simple=true"),
    SMS_DIRECT("sms"),
}
