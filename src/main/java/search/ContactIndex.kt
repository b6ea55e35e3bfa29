/*
 * Keeps one list that is used in two ways: as contacts indexed for dialpad search, or as
 * alternating name and value strings. The contact constructor splits each name into letter words
 * with their keypad digits, and reduces each phone number to its digits while recording where each
 * digit sat. The search method matches a digit query against the start of name words first and
 * then anywhere in the phone digits. It ranks the hits by score, keeps one per contact name and
 * caps the count. The pair methods store each name and value in adjacent slots, and search casts
 * every element to IndexedContact.
 */
package search

import app.calls.ContactEntry
import app.dialer.search.AccountSnapshot
import app.dialer.search.IndexedContact
import app.dialer.search.MatchSource
import app.dialer.search.MessengerAccount
import app.dialer.search.NameMatch
import app.dialer.search.NameWord
import app.dialer.search.PhoneHit
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build

class ContactIndex {
    /**
     * Holds IndexedContact objects after the contact constructor, or name then value strings in
     * adjacent slots after appendPair.
     */
    @JvmField
    val entries: ArrayList<Any?>

    constructor(contacts: List<ContactEntry>) {
        entries = contacts.mapTo(ArrayList<Any?>(contacts.size)) { c ->
            val nameWords = ArrayList<NameWord>(4)
            val name = c.name
            var i = 0
            while (i < name.length) {
                // A word is a run of letters, so "Anne-Marie O'Neil" yields Anne, Marie, O and
                // Neil.
                while (i < name.length && !name[i].isLetter()) i++
                if (i >= name.length) break

                val start = i
                val digs = buildString {
                    while (i < name.length && name[i].isLetter()) {
                        val lc = name[i].lowercaseChar()
                        // A letter missing from both alphabets is decomposed with NFD and its base
                        // letter is retried, so é gets the same digit as e; a letter that still
                        // has no key stays '?', which search never matches.
                        var d = t9Digit(lc)
                        if (d == '?') {
                            val decomposed =
                                java.text.Normalizer.normalize(
                                    lc.toString(),
                                    java.text.Normalizer.Form.NFD
                                )
                            val first = decomposed.first()
                            if (first != lc) d = t9Digit(first)
                        }
                        append(d)
                        i++
                    }
                }
                // Each letter appends one digit, so digs is as long as the word, and the offsets
                // point into the original name for highlighting.
                nameWords += NameWord(start, i - start, digs)
            }

            val digitsOnly = StringBuilder(c.phone.length)
            // Maps the n-th digit to its index in the phone string, e.g. "+1 (555) 12" gives
            // digits 155512 at positions 1, 4, 5, 6, 9, 10.
            val digitPos = IntArray(c.phone.length)
            var dn = 0
            c.phone.forEachIndexed { pIdx, ch ->
                if (ch.isDigit()) {
                    digitsOnly.append(ch)
                    digitPos[dn++] = pIdx
                }
            }
            IndexedContact(c, nameWords, digitsOnly.toString(), digitPos.copyOf(dn))
        }
    }

    constructor(kind: Int) {
        entries = when (kind) {
            // Both branches give an empty list; only the initial capacity differs.
            1, 3, 4, 5 -> ArrayList()
            else -> ArrayList(20)
        }
    }

    /**
     * Lenient, appending a new entry to the list. Does not perform validation on the name or value of the header.
     * The caller must perform appropriate validation.
     */
    fun appendPair(name: String, value: String) {
        // The value is trimmed but the name is stored as given.
        entries.add(name)
        entries.add(value.trim())
    }

    /** Rejects an empty name or one with characters outside printable ASCII. */
    fun addStrict(name: String, value: String) {
        require(name.isNotEmpty()) { "name is empty" }
        for (i in name.indices) {
            val ch = name[i]
            // Allows only '!' through '~', so a space or control character is rejected.
            if ('!' > ch || ch >= '\u007f') {
                throw IllegalArgumentException(
                    String.format("Unexpected char %#04x at %d in header name: %s", ch.code, i, name)
                )
            }
        }
        appendPair(name, value)
    }

    fun removeHeader(name: String) {
        var i = 0
        while (i < entries.size) {
            // Names sit at even indices; the comparison ignores case.
            if (name.equals(entries[i] as String, ignoreCase = true)) {
                entries.removeAt(i)
                entries.removeAt(i)
                // Removing a pair shifts the next pair into slot i, so stepping back 2 before the
                // += 2 rechecks the same index.
                i -= 2
            }
            i += 2
        }
    }

    fun search(digits: String): List<AccountSnapshot> {
        val qq = digits.trim()
        if (qq.isEmpty()) return emptyList()
        val withPlus = qq.startsWith("+")
        val queryDigits = buildString {
            for (c in qq) {
                if (c.isDigit()) append(c)
            }
        }
        if (queryDigits.isEmpty()) return emptyList()

        // A leading plus or a single digit restricts the search to phone numbers.
        val prefixSearch = !withPlus && queryDigits.length >= 2
        val results = ArrayList<MessengerAccount>(16)
        for (item in entries) {
            val indexed = item as IndexedContact
            // Name beats phone.
            if (prefixSearch) {
                var nameMatch: NameMatch? = null
                for ((wIdx, w) in indexed.nameWords.withIndex()) {
                    // Only a word prefix can match, and the first matching word wins.
                    if (w.digits.length < queryDigits.length) continue
                    var matched = true
                    for (k in queryDigits.indices) {
                        val k1 = w.digits[k]
                        if (k1 == '?' || k1 != queryDigits[k]) {
                            matched = false
                            break
                        }
                    }
                    if (matched) {
                        nameMatch = NameMatch(w.startInName, w.startInName + queryDigits.length, wIdx)
                        break
                    }
                }
                if (nameMatch != null) {
                    // Query 62 matching the second word of "Anna Mary" scores 1*100 + (9-2) = 107.
                    val wordQuality = nameMatch.wordIndex * 100 +
                            (indexed.entry.name.length - queryDigits.length).coerceAtLeast(0)
                    results += MessengerAccount(
                        indexed.entry,
                        nameMatch.start,
                        nameMatch.end,
                        MatchSource.NAME,
                        wordQuality
                    )
                    continue
                }
            }
            // Matches anywhere in the digits, then maps back to phone positions with an exclusive
            // end; query 55 in 155512 spans 4 to 6.
            val index = indexed.digitsOnly.indexOf(queryDigits)
            val phoneHit = if (index < 0) {
                null
            } else {
                PhoneHit(
                    indexed.digitPositionsInPhone[index],
                    indexed.digitPositionsInPhone[queryDigits.length + index - 1] + 1,
                    index
                )
            }
            if (phoneHit != null) {
                // Phone scores start at 10000, so for that example 1*10 + 10000 + (6-2) = 10014
                // ranks after most name hits.
                val phoneQuality = phoneHit.digitStart * 10 + 10000 +
                        (indexed.digitsOnly.length - queryDigits.length).coerceAtLeast(0)
                results += MessengerAccount(
                    indexed.entry,
                    phoneHit.start,
                    phoneHit.end,
                    MatchSource.PHONE,
                    phoneQuality
                )
            }
        }

        // Lower score comes first and ties sort by name; distinctBy keeps the best hit per name,
        // so contacts that share a name collapse into one result, and at most 512 are returned.
        return results.sortedWith(compareBy<MessengerAccount>({ it.score }, { it.entry.name }))
            .asSequence()
            .distinctBy { it.entry.name }
            .take(512)
            .map { AccountSnapshot(it.entry, it.start, it.end, it.source) }
            .toList()
    }
}

/** Keypad digit of a lower-case Latin or Cyrillic letter; '?' for anything else. */
private fun t9Digit(c: Char): Char {
    val latin = "abcdefghijklmnopqrstuvwxyz".indexOf(c)
    if (latin >= 0) return "22233344455566677778889999"[latin]
    val cyrillic = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя".indexOf(c)
    if (cyrillic >= 0) return "222233333444455556666777788889999"[cyrillic]
    return '?'
}
