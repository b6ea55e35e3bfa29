/*
 * Provides top-level helpers for a proxy connection dialog, a binary frame codec, and Android
 * drawable, color and attribute utilities, along with small string, hashing and number helpers.
 * The dialog path fills a ContactsBinding from a ProxyProvider's settings, shows or hides the
 * proxy fields for the chosen type, reads and validates the form in readProxyForm, and shows a
 * coloured result line in showCheckStatus. The show and dismiss listeners share one Ref.ObjectRef
 * that holds the running proxy check. Frames have a 10-byte big-endian header followed by a
 * payload: decompressFrame parses the header, inflates LZ4 payloads through decompressLZ4Block and
 * ensureRoom, and decodes the payload into a map. encodeFrame builds the same header around an
 * uncompressed payload.
 */
@file:JvmName("ConnectUi")

package app.regex

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Outline
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Px
import androidx.annotation.StyleableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.TintTypedArray
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.LifecycleOwner
import app.calls.Strings
import app.connect.ProxyProvider
import app.connect.ProxySettings
import app.connect.ProxyType
import app.connect.ui.DismissCancelListener
import app.connect.ui.ErrorClearWatcher
import app.connect.ui.RadioCheckListener
import com.google.android.material.color.MaterialColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.listeners.DialogShowListener
import codec.ValueDecoder
import app.binding.ContactsBinding
import frames.MaxFrame
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.jvm.internal.Ref
import net.quanotor.messages.R
import android.widget.ScrollView
import net.quanotor.messages.entity.CallFilterRule
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.Locale
import app.dialog.DialogBuilder
import app.util.AppUtils
import app.dispatch.CallLineUtils
import java.util.concurrent.Executor

/**
 * Multiplies by a constant, rotates left by 15 bits, then multiplies by a second constant; Int
 * overflow wraps silently, so every input maps to some Int.
 */
internal fun scrambleHash(h0: Int): Int { var h = h0; h = h * -0x3361d2af; h = h shl 15 or (h ushr 17); h = h * 0x1b873593; return h }

/**
 * Invalid settings give the "none" text; a valid SOCKS5 type gets the SOCKS label, and every other
 * valid type gets the HTTP label before host and port are formatted in.
 */
internal fun getProxySummary(p: ProxyProvider): String {
    val s = p.settings
    if (!s.isValid) return Strings.getString("connect_proxy_none", R.string.connect_proxy_none)
    val t = if (s.type == ProxyType.SOCKS5) Strings.getString("connect_proxy_socks", R.string.connect_proxy_socks) else Strings.getString("connect_proxy_http", R.string.connect_proxy_http)
    return Strings.getFormatted("connect_proxy_summary", R.string.connect_proxy_summary, t, s.host, s.port)
}
internal fun getProxyTitle(p: ProxyProvider): String = Strings.getFormatted("connect_proxy_title", R.string.connect_proxy_title, p.title)

/**
 * Drops the first and the last line when they are blank and removes the smallest
 * indent of the non-blank lines from every remaining line.
 **/
internal fun trimIndentLines(s: String): String {
    val lines = s.lines()
    val nonBlankLines = lines
        .filter { !it.isBlank() }
        .map { line -> line.indexOfFirst { !it.isWhitespace() }.let { if (it == -1) line.length else it } }
    // When every line is blank there is no minimum, so 0 is used and no characters are dropped.
    val minCommonIndent = nonBlankLines.minOrNull() ?: 0

    return buildString(s.length) {
        val lastIndex = lines.lastIndex
        // Only a blank first or last line is removed; blank middle lines stay, and drop on a line
        // shorter than the indent yields "". Example: "\n  a\n  b\n" splits into "", "  a", "  b",
        // "" and becomes "a\nb".
        lines.filterIndexed { index, line -> index != 0 && index != lastIndex || !line.isBlank() }
            .joinTo(this, "\n") { it.drop(minCommonIndent) }
    }
}

/**
 * Drops the first and the last line when they are blank and strips everything up to
 * and including the leading `|` of every remaining line.
 */
internal fun trimMarginPrefix(s: String): String {
    val marginPrefix = "|"
    require(!marginPrefix.isBlank()) { "marginPrefix must be non-blank string." }

    val lines = s.lines()
    return buildString(s.length) {
        val lastIndex = lines.lastIndex
        lines.filterIndexed { index, line -> index != 0 && index != lastIndex || !line.isBlank() }
            .joinTo(this, "\n") { line ->
                val firstNonWhitespace = line.indexOfFirst { !it.isWhitespace() }
                // A `|` counts only when it is the first non-whitespace character; "  |x" becomes
                // "x", while "  x" is kept whole, indent included.
                if (firstNonWhitespace != -1 && line.startsWith(marginPrefix, firstNonWhitespace)) {
                    line.substring(firstNonWhitespace + marginPrefix.length)
                } else {
                    line
                }
            }
    }
}
/**
 * Maps 0, 1 and 2 to the next integer; any other value, negatives included, gives 1.
 */
fun findMatchingValue(x: Int): Int = when (x) {
    0 -> 1
    1 -> 2
    2 -> 3
    else -> 1
}
internal fun addSuppressedException(e: Throwable, suppressed: Throwable) = e.addSuppressed(suppressed)

/**
 * A given formatter always wins; otherwise null and CharSequence values go through
 * append(CharSequence?), which writes "null" for null, Char is appended as a character, and
 * anything else uses toString.
 */
internal fun StringBuilder.appendValue(value: Any?, formatter: ((Any?) -> CharSequence)?) {
    if (formatter != null) {
        append(formatter(value))
    } else {
        if (value is CharSequence || value == null) append(value as? CharSequence)
        else if (value is Char) append(value)
        else append(value.toString())
    }
}
/**
 * Formats the title together with the full summary text from getProxySummary.
 */
internal fun getProxyButtonLabel(p: ProxyProvider): String = Strings.getFormatted("connect_proxy_button", R.string.connect_proxy_button, p.title, getProxySummary(p))

/**
 * Returns the other drawable when one is null, so two nulls give null; otherwise it stacks over on
 * top of under.
 */
internal fun combineDrawables(under: Drawable?, over: Drawable?, width: Int, height: Int): Drawable? {
    when {
        under == null -> return over
        over == null -> return under
    }
    var newWidth = width
    var newHeight = height
    // A MATCH_PARENT width falls back to over's intrinsic width, then to under's when over also
    // reports -1; the height is resolved the same way below.
    if (newWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
        newWidth = over.intrinsicWidth
        if (newWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
            newWidth = under.intrinsicWidth
        }
    }
    if (newHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
        newHeight = over.intrinsicHeight
        if (newHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
            newHeight = under.intrinsicHeight
        }
    }
    // A requested size larger than under is shrunk to fit inside it, keeping the requested aspect
    // ratio. Example: under 100x50 and request 200x200 give ratio 1.0 < 2.0, so the size becomes
    // 50x50. A request of 300x100 gives ratio 3.0 ≥ 2.0, so it becomes 100x33.
    if (
        newWidth > under.intrinsicWidth ||
        newHeight > under.intrinsicHeight
    ) {
        val neededScale = newWidth.toFloat() / newHeight
        val intialScale = under.intrinsicWidth.toFloat() / under.intrinsicHeight
        if (neededScale >= intialScale) {
            newWidth = under.intrinsicWidth
            newHeight = (newWidth / neededScale).toInt()
        } else {
            newHeight = under.intrinsicHeight
            newWidth = (newHeight * neededScale).toInt()
        }
    }
    // Layer 1 (over) is centered at the computed size; layer 0 keeps the layer's default bounds.
    return LayerDrawable(arrayOf(under, over)).apply {
        setLayerSize(1, newWidth, newHeight)
        setLayerGravity(1, Gravity.CENTER)
    }
}

internal fun tintDrawable(drawable: Drawable?, tint: ColorStateList?, tintMode: PorterDuff.Mode?): Drawable? {
    if (drawable == null) return null
    var drawable1 = drawable
    if (tint != null) {
        // mutate gives this drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource. Without a tint the drawable is returned untouched, and
        // tintMode is ignored.
        drawable1 = drawable.mutate()
        drawable1.setTintList(tint)
        if (tintMode != null) {
            drawable1.setTintMode(tintMode)
        }
    }
    return drawable1
}

/**
 * Header layout: byte 0 is skipped, byte 1 is the protocol code, bytes 2–3 the status, bytes 4–5
 * the request id, and bytes 6–9 hold the compression flag and the 24-bit payload length. Input
 * shorter than 10 bytes gives null.
 */
internal fun decompressFrame(raw: ByteArray): MaxFrame? {
    if (raw.size < 10) return null
    val buf = ByteBuffer.wrap(raw, 0, 10)
    // the first header byte is skipped
    buf.get()
    val protocolCode = buf.get().toInt() and 0xFF
    val statusCode = buf.short.toInt() and 0xFFFF
    val requestId = buf.short.toInt() and 0xFFFF
    // PAYLOAD & COMPRESSION_DEFAULT (старший байт = флаг сжатия, младшие 24 бита = длина)
    val payloadField = buf.int
    val compression = (payloadField ushr 24) and 0xFF
    // Example: a field of 0x01000020 gives compression 1 and a payload length of 32.
    val payloadLen = payloadField and 0xFFFFFF
    // A truncated payload gives null; bytes beyond the declared length are ignored.
    if (raw.size < 10 + payloadLen) return null

    var payload = raw.copyOfRange(10, 10 + payloadLen)
    if (payload.isNotEmpty()) {
        if (compression == 0xFF) {
            // 0xFF — zstd, распаковщик не подключён
            error("кадр сжат zstd, а распаковщик не подключён")
        }
        // Flag 0 means raw, 1 through 127 means LZ4, and any other value throws; an empty payload
        // skips these checks entirely.
        if (compression > 127) error("неизвестный флаг сжатия $compression")
        if (compression > 0) payload = decompressLZ4Block(payload)
    }
    // An empty payload gives an empty map, and a decoded non-map value is wrapped under the key
    // "value".
    val values: Map<*, *> = when (val data = if (payload.isEmpty()) null else ValueDecoder(payload).decode()) {
        null -> emptyMap<Any, Any>()
        is Map<*, *> -> data
        else -> mapOf("value" to data)
    }
    @Suppress("UNCHECKED_CAST")
    return MaxFrame(protocolCode, statusCode, requestId, values as Map<String, Any?>)
}

/**
 * Decodes an LZ4 block: each token's high nibble is the literal count, and its low nibble plus 4
 * is the match length. The output starts at four times the input size, at least 1024 bytes, and is
 * held in Ref objects so ensureRoom can replace the buffer and every later access sees the new
 * array.
 */
private fun decompressLZ4Block(src: ByteArray): ByteArray {
    val dst = Ref.ObjectRef<ByteArray>()
    dst.element = ByteArray(maxOf(src.size * 4, 1024))
    val op = Ref.IntRef()
    var ip = 0
    while (ip < src.size) {
        val token = src[ip++].toInt() and 0xFF
        // литералы
        var literalLen = token ushr 4
        // A nibble of 15 is extended by following bytes until one is not 0xFF. Example: 15, then
        // 0xFF, then 0x03 gives 15 + 255 + 3 = 273.
        if (literalLen == 15) {
            while (ip < src.size) {
                val b = src[ip++].toInt() and 0xFF
                literalLen += b
                if (b != 0xFF) break
            }
        }
        if (literalLen > 0) {
            if (ip + literalLen > src.size) error("LZ4: литерал за пределами данных")
            // гарантирует место в выходном буфере
            ensureRoom(op, dst, literalLen)
            src.copyInto(dst.element!!, op.element, ip, ip + literalLen)
            op.element += literalLen
            ip += literalLen
        }
        // последняя последовательность блока — без секции совпадения
        if (ip >= src.size) break
        if (ip + 1 >= src.size) error("LZ4: обрезанное смещение")
        // The offset is two little-endian bytes, e.g. 0x10 0x00 means 16 bytes back from the
        // current output position.
        val off = (src[ip++].toInt() and 0xFF) or ((src[ip++].toInt() and 0xFF) shl 8)
        if (off == 0) error("LZ4: нулевое смещение")
        var matchLen = 4 + (token and 0xF)
        // продолжение длины совпадения
        if ((token and 0xF) == 15) {
            while (ip < src.size) {
                val b = src[ip++].toInt() and 0xFF
                matchLen += b
                if (b != 0xFF) break
            }
        }
        val ref = op.element - off
        if (ref < 0) error("LZ4: ссылка за пределы данных")
        ensureRoom(op, dst, matchLen)
        // Bytes are copied one at a time so overlapping matches work: with offset 1 and length 5,
        // the last byte repeats five times because each copy reads a byte written just before it.
        for (i in 0 until matchLen) {
            dst.element!![op.element + i] = dst.element!![ref + i]
        }
        op.element += matchLen
    }
    // Trims the buffer to the bytes actually produced.
    return dst.element!!.copyOf(op.element)
}

internal fun encodeFrame(requestId: Int, protocolCode: Int, values: Map<*, *>?): ByteArray {
    // A null map gives an empty payload; otherwise AppUtils.writeValue serializes the map into the
    // stream.
    val payload = if (values == null) ByteArray(0) else ByteArrayOutputStream().also { AppUtils.writeValue(it, values) }.toByteArray()
    // Writes 10 and 0 as the first two bytes, then the request id and protocol code each cut to 16
    // bits, then the length masked to 24 bits with a zero high byte.
    val buf = ByteBuffer.allocate(10 + payload.size)
        .put(10.toByte())
        .put(0.toByte())
        .putShort(requestId.toShort())
        .putShort(protocolCode.toShort())
        .putInt(payload.size and 0x00FFFFFF) // старший байт = COMPRESSION_RAW
        .put(payload)
    return buf.array()
}

/**
 * Returns a state array that contains [android.R.attr.state_checked]: this array when it already
 * has the state, otherwise a copy with the state put into the first free slot or appended.
 */
internal fun IntArray.withCheckedState(): IntArray {
    val newStateSet: IntArray
    val count = size

    // Example: [a, 0, 0] becomes a copy [a, checked, 0], while [a, b] becomes [a, b, checked].
    // When the state is already present, the same array instance is returned.
    for (i in 0 until count) {
        val state = get(i)
        if (state == android.R.attr.state_checked) {
            // The state is already present.
            return this
        } else if (state == 0) {
            // We have reached the end of states.
            newStateSet = clone()
            newStateSet[i] = android.R.attr.state_checked
            return newStateSet
        }
    }

    newStateSet = copyOf(count + 1)
    newStateSet[count] = android.R.attr.state_checked
    return newStateSet
}

/**
 * A resource reference is loaded through AppCompatResources; plain values, or a load that returns
 * null, fall back to the TypedArray's own lookup.
 */
internal fun getColorStateListAttr(context: Context, a: TypedArray, @StyleableRes index: Int): ColorStateList? {
    if (a.hasValue(index)) {
        val resourceId = a.getResourceId(index, 0)
        if (resourceId != 0) {
            val value = AppCompatResources.getColorStateList(context, resourceId)
            if (value != null) {
                return value
            }
        }
    }

    return a.getColorStateList(index)
}

internal fun getColorStateListAttr(context: Context, attributes: TintTypedArray, @StyleableRes index: Int): ColorStateList? {
    // Presence and resource id are read from the wrapped TypedArray, but the fallback goes through
    // the TintTypedArray itself.
    val typedArray = attributes.wrappedTypeArray
    if (typedArray.hasValue(index)) {
        val resourceId = typedArray.getResourceId(index, 0)
        if (resourceId != 0) {
            val value = AppCompatResources.getColorStateList(context, resourceId)
            if (value != null) {
                return value
            }
        }
    }

    return attributes.getColorStateList(index)
}

/** Returns `this` as a ColorStateList if possible, otherwise returns null. */
internal fun Drawable.toColorStateList(): ColorStateList? {
    return when {
        this is ColorDrawable -> ColorStateList.valueOf(this.color)
        // ColorStateListDrawable exists only from API 29, so the type test is guarded by the
        // version check.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && this is ColorStateListDrawable -> this.colorStateList
        else -> null
    }
}

@Px fun Context.getDimensionPixelSizeAttr(typedArray: TypedArray, @StyleableRes index: Int, defaultDimension: Int): Int {
    val value = TypedValue()
    // A value that points to a theme attribute is resolved against this context's theme; any other
    // value is read directly as a dimension.
    if (typedArray.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
        val resolvedAttrId = value.data
        val resolvedValueAttr = theme.obtainStyledAttributes(intArrayOf(resolvedAttrId))
        val dimensionPixelSize = resolvedValueAttr.getDimensionPixelSize(0, defaultDimension)
        // The styled array is recycled right after use, so it must not be read past this line.
        resolvedValueAttr.recycle()
        return dimensionPixelSize
    }

    return typedArray.getDimensionPixelSize(index, defaultDimension)
}

/**
 * Same lookup order as getColorStateListAttr: an AppCompat drawable for a resource id, otherwise
 * TypedArray.getDrawable.
 */
internal fun getDrawableAttr(context: Context, a: TypedArray, @StyleableRes index: Int): Drawable? {
    if (a.hasValue(index)) {
        val resourceId = a.getResourceId(index, 0)
        if (resourceId != 0) {
            val value = AppCompatResources.getDrawable(context, resourceId)
            if (value != null) {
                return value
            }
        }
    }

    return a.getDrawable(index)
}

/**
 * Calculates the last element of an arithmetic sequence that [first] .. [last] progression will iterate.
 *
 * @param first The start of the progression.
 * @param last The end of the progression.
 * @param step The difference between elements of the sequence.
 *
 * @returns The last element in progression, which might be equal to [last].
 *
 * @throws IllegalArgumentException when [step] is zero.
 */
public inline fun getProgressionLastElement(first: Int, last: Int, step: Int): Int = when {
    // mod stays non-negative for a positive divisor, so negative bounds work too. Example: first
    // 0, last 10, step 3 gives 10 − (1 − 0).mod(3) = 9, the last of 0, 3, 6, 9.
    step > 0 -> if (first >= last) last else last - (last.mod(step) - first.mod(step)).mod(step)
    // Example: first 10, last 0, step −3 gives 0 + (1 − 0).mod(3) = 1, the last of 10, 7, 4, 1.
    step < 0 -> if (first <= last) last else last + (first.mod(-step) - last.mod(-step)).mod(-step)
    else -> throw IllegalArgumentException("Step is zero.")
}

/**
 * Wraps the continuation with the interceptor from its coroutine context, such as a dispatcher, so
 * a resume runs where that interceptor sends it.
 */
public fun interceptContinuation(continuation: Continuation<Any?>): Continuation<Any?> = continuation.intercepted()

/**
 * Checks whether the system font scale setting is at least 1.3.
 */
internal fun isLargeFontScale(context: Context): Boolean = context.resources.configuration.fontScale >= 1.3f

/**
 * Checks whether [number] matches one of [rules]: prefix rules compare against all digits of the
 * number (with 8/7 swapped for 11-digit numbers), other rules against its last ten digits.
 */
internal fun matchesPhoneRule(number: String, rules: List<CallFilterRule>): Boolean {
    // Without rules nothing matches, whatever the number is.
    if (rules.isEmpty()) return false
    // Example: "+7 (912) 345-67-89" has the digits 79123456789, and the last ten are 9123456789;
    // shorter numbers keep all their digits.
    val digits = number.filter { it.isDigit() }.let { if (it.length >= 10) it.takeLast(10) else it }
    return rules.any { rule ->
        if (rule.isPrefix) {
            val allDigits = number.filter { it.isDigit() }
            // An 11-digit number that starts with 8 is also tested with a leading 7, and the
            // reverse; e.g. 89123456789 is also tried as 79123456789. A number with no digits
            // never matches, and a rule with an empty normalized prefix matches any number that
            // has a digit.
            val variants = if (allDigits.isEmpty()) emptyList() else mutableListOf(allDigits).apply {
                if (allDigits.length == 11 && allDigits.startsWith("8")) add("7" + allDigits.substring(1))
                if (allDigits.length == 11 && allDigits.startsWith("7")) add("8" + allDigits.substring(1))
            }
            variants.any { it.startsWith(rule.normalized) }
        } else digits.isNotEmpty() && rule.normalized == digits
    }
}

internal fun readProxyForm(binding: ContactsBinding): ProxySettings? {
    // An unchecked or unknown radio button counts as NONE, and NONE is returned without any
    // validation.
    val type = when (binding.typeGroup.checkedRadioButtonId) {
        R.id.typeSocks -> ProxyType.SOCKS5
        R.id.typeHttp -> ProxyType.HTTP
        else -> ProxyType.NONE
    }
    val host = binding.hostInput.text?.toString()?.trim() ?: ""
    // A non-numeric or empty port becomes 0, which then fails the range check. The password is the
    // only field that is not trimmed.
    val port = binding.portInput.text?.toString()?.trim()?.toIntOrNull() ?: 0
    val username = binding.userInput.text?.toString()?.trim() ?: ""
    val password = binding.passInput.text?.toString() ?: ""
    val settings = ProxySettings(type, host, port, username, password)
    if (type == ProxyType.NONE) return settings
    // The flag replaces an early return, so host and port errors can both be shown at once;
    // invalid input gives null.
    var ok = true
    if (host.isEmpty()) {
        binding.hostLayout.error = Strings.getString("connect_proxy_bad_host", R.string.connect_proxy_bad_host)
        ok = false
    }
    if (port !in 1..65535) {
        binding.portLayout.error = Strings.getString("connect_proxy_bad_port", R.string.connect_proxy_bad_port)
        ok = false
    }
    return if (ok) settings else null
}

internal fun Outline.setOutlineConvexPath(outlinePath: Path) {
    // From API 30, setPath accepts any path. On API 29, a path that is not convex makes
    // setConvexPath throw, and the outline is left as it was. Earlier versions set only convex
    // paths.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        setPath(outlinePath)
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        try {
            setConvexPath(outlinePath)
        } catch (ex: IllegalArgumentException) {
            // A path that can't be used is ignored.
        }
    } else if (outlinePath.isConvex) {
        setConvexPath(outlinePath)
    }
}

internal fun showConnectProxyDialog(context: Context, lifecycleOwner: LifecycleOwner?, provider: ProxyProvider, onChanged: () -> Unit) {
    val binding = ContactsBinding.inflate(LayoutInflater.from(context))
    val s = provider.settings
    binding.hint.text = Strings.getFormatted("connect_proxy_hint", R.string.connect_proxy_hint, provider.title)
    binding.hostInput.setText(s.host)
    // A stored port of 0 or less shows as an empty field.
    binding.portInput.setText(s.port.takeIf { it > 0 }?.toString() ?: "")
    binding.userInput.setText(s.username)
    binding.passInput.setText(s.password)
    val checked = when (s.type) {
        ProxyType.NONE -> R.id.typeNone
        ProxyType.HTTP -> R.id.typeHttp
        ProxyType.SOCKS5 -> R.id.typeSocks
    }
    binding.typeGroup.check(checked)
    // Runs after check so the field group already matches the stored type before the listeners are
    // attached.
    updateFieldsVisibility(binding)
    binding.typeGroup.setOnCheckedChangeListener(RadioCheckListener(binding))
    binding.hostInput.addTextChangedListener(ErrorClearWatcher(binding, 0))
    binding.portInput.addTextChangedListener(ErrorClearWatcher(binding, 1))
    val dialogBuilder = MaterialAlertDialogBuilder(context)
    dialogBuilder.setTitle(getProxyTitle(provider))
    dialogBuilder.setView(binding.root)
    // No click handlers are attached here; the dialog, binding and provider go to
    // DialogShowListener when the dialog is shown.
    dialogBuilder.setPositiveButton(Strings.getString("cancel", R.string.cancel), null)
    dialogBuilder.setNeutralButton(Strings.getString("connect_proxy_check", R.string.connect_proxy_check), null)
    dialogBuilder.setNegativeButton(Strings.getString("connect_proxy_save", R.string.connect_proxy_save), null)
    val dialog = dialogBuilder.create()
    // Holds the running proxy check, shared with the dialog listeners.
    val started = Ref.ObjectRef<Any>()
    dialog.setOnShowListener(DialogShowListener(dialog, binding, provider, started, lifecycleOwner, onChanged, 2))
    // The dismiss listener receives the same reference that the show listener fills.
    dialog.setOnDismissListener(DismissCancelListener(started))
    dialog.show()
}
/**
 * Fields are shown for any type other than None, and the status line is always hidden, so an old
 * check result does not stay on screen.
 */
fun updateFieldsVisibility(binding: ContactsBinding) {
    binding.fieldsGroup.visibility = if (binding.typeGroup.checkedRadioButtonId != R.id.typeNone) View.VISIBLE else View.GONE
    binding.checkStatus.visibility = View.GONE
}

/**
 * A true result uses the primary color, false uses the error color, and null uses the neutral
 * on-surface-variant color.
 */
fun showCheckStatus(binding: ContactsBinding, text: String, ok: Boolean?) {
    val status = binding.checkStatus
    status.visibility = View.VISIBLE
    status.text = text
    val colorAttr = when (ok) { true -> R.attr.colorPrimary
        false -> R.attr.colorError
    null -> R.attr.colorOnSurfaceVariant }
    status.setTextColor(MaterialColors.getColor(status, colorAttr))
    val root = binding.root
    // Once laid out, the status line is scrolled into view.
    OneShotPreDrawListener.add(root) { (root as? ScrollView)?.smoothScrollTo(0, binding.checkStatus.bottom) }
}

/** Grows [dst] so that [len] more bytes fit at [op]. */
private fun ensureRoom(op: Ref.IntRef, dst: Ref.ObjectRef<ByteArray>, len: Int) {
    val need = op.element + len
    val buf = dst.element!!
    // Grows to the larger of the needed size and double the current size. Example: a 1024-byte
    // buffer, op 1000 and len 100 give need 1100, so the buffer grows to 2048.
    if (need > buf.size) dst.element = buf.copyOf(maxOf(need, buf.size * 2))
}
