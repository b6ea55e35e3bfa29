package codec

import java.nio.ByteBuffer

/**
 * Payload codec of the MAX frames: one value in MessagePack form (nil, bool, integers, float64,
 * str, bin, array, map). Maps decode to LinkedHashMap, arrays to ArrayList, integers to Long
 * (Int where it fits is not kept apart), bin to ByteArray.
 */
class ValueDecoder(bytes: ByteArray) {
    private val buf: ByteBuffer = ByteBuffer.wrap(bytes)

    fun decode(): Any? {
        val b = buf.get().toInt() and 0xFF
        return when {
            b <= 0x7F -> b.toLong()
            b in 0x80..0x8F -> readMap(b and 0x0F)
            b in 0x90..0x9F -> readArray(b and 0x0F)
            b in 0xA0..0xBF -> readString(b and 0x1F)
            b >= 0xE0 -> (b - 256).toLong()
            else -> when (b) {
                0xC0 -> null
                0xC2 -> false
                0xC3 -> true
                0xC4 -> readBytes(buf.get().toInt() and 0xFF)
                0xC5 -> readBytes(buf.short.toInt() and 0xFFFF)
                0xC6 -> readBytes(buf.int)
                0xCA -> buf.float.toDouble()
                0xCB -> buf.double
                0xCC -> (buf.get().toLong() and 0xFF)
                0xCD -> (buf.short.toLong() and 0xFFFF)
                0xCE -> (buf.int.toLong() and 0xFFFFFFFFL)
                0xCF -> buf.long
                0xD0 -> buf.get().toLong()
                0xD1 -> buf.short.toLong()
                0xD2 -> buf.int.toLong()
                0xD3 -> buf.long
                0xD9 -> readString(buf.get().toInt() and 0xFF)
                0xDA -> readString(buf.short.toInt() and 0xFFFF)
                0xDB -> readString(buf.int)
                0xDC -> readArray(buf.short.toInt() and 0xFFFF)
                0xDD -> readArray(buf.int)
                0xDE -> readMap(buf.short.toInt() and 0xFFFF)
                0xDF -> readMap(buf.int)
                else -> throw IllegalArgumentException("unknown value tag 0x" + Integer.toHexString(b))
            }
        }
    }

    private fun readBytes(n: Int): ByteArray = ByteArray(n).also { buf.get(it) }

    private fun readString(n: Int): String = String(readBytes(n), Charsets.UTF_8)

    private fun readArray(n: Int): List<Any?> = ArrayList<Any?>(n).apply { repeat(n) { add(decode()) } }

    private fun readMap(n: Int): Map<Any?, Any?> = LinkedHashMap<Any?, Any?>(n).apply { repeat(n) { put(decode(), decode()) } }
}
