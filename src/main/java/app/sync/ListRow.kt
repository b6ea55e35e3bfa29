package app.sync

/** A row of a list with day headers: a header with its text, or a data row wrapping one item. */
sealed class ListRow

data class HeaderRow(@JvmField val value: String) : ListRow()

data class DataRow(@JvmField val item: Any) : ListRow()
