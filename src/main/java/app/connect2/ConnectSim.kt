package app.connect2

/**
 * Value record for one SIM slot; slot is fixed per instance and copy never changes it.
 * No null checks here: operator and all boxed fields may be null.
 */
data class ConnectSim(
    @JvmField val slot: Int,
    @JvmField val enabled: Boolean = true,
    @JvmField val subId: Int = -1,
    @JvmField val operator: String? = null,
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
) {
    /** A negative subId marks a slot with no subscription; zero counts as present. */
    fun hasSubId(): Boolean = subId >= 0
}
