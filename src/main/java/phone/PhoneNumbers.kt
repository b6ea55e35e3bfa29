/*
 * normalize gives the ten-digit key or null, and simplify gives the bare digits.
 */
package phone

/** Keys under which call-filter rules store a number (column `normalized`). */
object PhoneNumbers {
    /** The last ten digits when the number has at least ten, else null (the rule is then a prefix). */
    @JvmStatic
    fun normalize(raw: String): String? {
        val digits = raw.filter { it.isDigit() }
        // For example, "+1 (555) 123-4567" has 11 digits and keys as "5551234567", while "123"
        // gives null.
        return if (digits.length >= 10) digits.takeLast(10) else null
    }

    /** The digits of the number, the form prefix rules are matched against. */
    @JvmStatic
    fun simplify(raw: String): String = raw.filter { it.isDigit() }
}
