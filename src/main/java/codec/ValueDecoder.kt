package codec

import java.io.ByteArrayOutputStream
import java.io.OutputStream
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

/** Writes one value in the form [ValueDecoder] reads. */
object ValueEncoder {

    @JvmStatic
    fun writeValue(out: OutputStream, value: Any?) {
        out.write(encode(value))
    }

    @JvmStatic
    fun encode(value: Any?): ByteArray = ByteArrayOutputStream().also { write(it, value) }.toByteArray()

    private fun write(out: ByteArrayOutputStream, value: Any?) {
        when (value) {
            null -> out.write(0xC0)
            is Boolean -> out.write(if (value) 0xC3 else 0xC2)
            is Byte, is Short, is Int, is Long -> {
                val v = (value as Number).toLong()
                when {
                    v in 0..0x7F -> out.write(v.toInt())
                    v in -32..-1 -> out.write(v.toInt() and 0xFF)
                    v in Int.MIN_VALUE..Int.MAX_VALUE -> { out.write(0xD2); out.write(ByteBuffer.allocate(4).putInt(v.toInt()).array()) }
                    else -> { out.write(0xD3); out.write(ByteBuffer.allocate(8).putLong(v).array()) }
                }
            }
            is Float, is Double -> { out.write(0xCB); out.write(ByteBuffer.allocate(8).putDouble((value as Number).toDouble()).array()) }
            is ByteArray -> { out.write(0xC6); out.write(ByteBuffer.allocate(4).putInt(value.size).array()); out.write(value) }
            is CharSequence -> {
                val bytes = value.toString().toByteArray(Charsets.UTF_8)
                if (bytes.size < 32) out.write(0xA0 or bytes.size) else { out.write(0xDB); out.write(ByteBuffer.allocate(4).putInt(bytes.size).array()) }
                out.write(bytes)
            }
            is Map<*, *> -> {
                out.write(0xDF); out.write(ByteBuffer.allocate(4).putInt(value.size).array())
                for ((k, v) in value) { write(out, k); write(out, v) }
            }
            is Collection<*> -> {
                out.write(0xDD); out.write(ByteBuffer.allocate(4).putInt(value.size).array())
                for (v in value) write(out, v)
            }
            is Array<*> -> write(out, value.asList())
            is Enum<*> -> write(out, value.name)
            else -> write(out, value.toString())
        }
    }
}
