package app.dialer.search

/** A T9 hit in a name: the [start, end) range and the index of the matched word. */
data class NameMatch(val start: Int, val end: Int, val wordIndex: Int)
