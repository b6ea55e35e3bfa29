package frames

/**
 * One MAX frame as decoded: cmd (0 push, 1 reply, 3 error reply), seq (matches a reply to its
 * request), opcode, and the payload map.
 */
data class MaxFrame(
    @JvmField val cmd: Int,
    @JvmField val seq: Int,
    @JvmField val opcode: Int,
    @JvmField val payload: Map<String, Any?>,
)
