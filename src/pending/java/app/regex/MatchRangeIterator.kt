/*
 * Lazily yields the ranges of the input that lie between delimiter matches found by
 * sequence.finder, in the manner of a split. hasNext and next share a state: -1 means not yet
 * computed, 1 means range holds the next value, and 0 means exhausted.
 */
package app.regex

class MatchRangeIterator(val sequence: MatchSequence) : Iterator<IntRange> {
  var range: IntRange? = null
  var matchCount = 0
  var state = -1
  var nextStart = 0.coerceIn(0, sequence.input.length)
  var searchIndex = nextStart

  override fun hasNext(): Boolean {
    if (state == -1) {
      calcNext()
    }
    return state == 1
  }

  fun calcNext() {
    if (searchIndex < 0) {
      state = 0
      range = null
      return
    } else if (
      sequence.limit > 0 && ++matchCount >= sequence.limit || searchIndex > sequence.input.length
    ) {
      // With limit 2, the second call raises matchCount to 2, so everything from nextStart onward
      // becomes the last range.
      range = IntRange(nextStart, sequence.input.lastIndex)
      searchIndex = -1
    } else {
      // finder returns (start index, length) of the next delimiter or null
      val m = sequence.finder(sequence.input, searchIndex)
      if (m == null) {
        range = IntRange(nextStart, sequence.input.lastIndex)
        searchIndex = -1
      } else {
        // For "a,b" with a comma delimiter, the ranges are 0..0 and then 2..2.
        val (index, length) = m
        range = nextStart until index
        nextStart = index + length
        // A zero-length match moves the search on by one so that the finder is not asked at the
        // same index again.
        searchIndex = nextStart + (if (length == 0) 1 else 0)
      }
    }
    state = 1
  }

  override fun next(): IntRange {
    if (state == -1) {
      calcNext()
    }
    if (state == 0) {
      throw NoSuchElementException()
    }
    val result = range as IntRange
    range = null
    state = -1
    return result
  }
}
