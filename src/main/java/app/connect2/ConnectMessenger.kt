package app.connect2

/**
 * Value record describing one messenger account, keyed in equality by every field including
 * updatedAt, so two snapshots taken at different times never compare equal.
 * Only kind and accountId are required; every other reference field may be null.
 */
data class ConnectMessenger(
    @JvmField val kind: String,
    @JvmField val accountId: String,
    @JvmField val name: String? = null,
    @JvmField val phone: String? = null,
    @JvmField val loggedIn: Boolean = true,
    @JvmField val idDevice: Long? = null,
    @JvmField val linked: Boolean = false,
    @JvmField val code: String? = null,
    @JvmField val dopName: String? = null,
    @JvmField val pauseSec: Int = 0,
    @JvmField val limitValue: Int? = null,
    @JvmField val limitPeriod: String? = null,
    @JvmField val limitUsed: Int? = null,
    @JvmField val limitReached: Boolean = false,
    @JvmField val updatedAt: Long = 0L,
)
