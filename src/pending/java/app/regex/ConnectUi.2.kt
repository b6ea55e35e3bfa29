// Left out of src/main/java/app/regex/ConnectUi.kt: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 30
import app.contacts.ColumnInfo
import app.contacts.ForeignKey
import app.contacts.IndexInfo
import app.contacts.TableSchema
import app.dialog.DialogBuilder

// first-commit line 36
import app.util.AppUtils
import app.util.TracedOperation
import app.util.Tracer

// first-commit line 49
import app.dispatch.CallLineUtils
import rules.CallFilterRule
import search.MaxSyncState
import theme.resolveColor
import viewutils.PreDrawCallbacks
import widget.StyledAttributes

// first-commit line 321
}

/**
 * The type/subtype match is anchored at the start only. Everything after it must be consumed by
 * parameter matches, or parsing throws.
 */
public fun parseMediaType(input: String): MaxSyncState {
    val typeSubtypeMatcher = MaxSyncState.TYPE_SUBTYPE.matcher(input)
    if (!typeSubtypeMatcher.lookingAt()) {
        throw IllegalArgumentException("No subtype found for: \"$input\"")
    }

    val type = typeSubtypeMatcher.group(1)
    // Locale.US keeps lowercasing independent of the device locale; a Turkish locale, for example,
    // maps "I" differently.
    val subtype = typeSubtypeMatcher.group(2).lowercase(Locale.US)

    val parameterNamesAndValues: MutableList<String?> = ArrayList()
    val parameterMatcher = MaxSyncState.PARAMETER.matcher(input)
    var s = typeSubtypeMatcher.end()
    while (s < input.length) {
        parameterMatcher.region(s, input.length)
        if (!parameterMatcher.lookingAt()) {
            throw IllegalArgumentException("Parameter is not formatted correctly: \"${input.substring(s)}\" for: \"$input\"")
        }

        // A match without a name only consumes a separator and is skipped.
        val name = parameterMatcher.group(1) ?: run {
            s = parameterMatcher.end()
            continue
        }
        val token = parameterMatcher.group(2)
        val value =
            if (token != null) {
                // Single quotes are stripped only around a non-empty value, so "''" stays as it
                // is.
                if (token.startsWith("'") && token.endsWith("'") && token.length > 2) {
                    // Strip single quotes around the value.
                    token.substring(1, token.length - 1)
                } else {
                    token
                }
            } else {
                // Double-quoted value.
                parameterMatcher.group(3)
            }
        // Names and values are stored alternately in one list: [name0, value0, name1, value1,
        // ...].
        parameterNamesAndValues.add(name)
        parameterNamesAndValues.add(value)
        s = parameterMatcher.end()
    }
    return MaxSyncState(
        input,
        type.lowercase(Locale.US),
        subtype,
        parameterNamesAndValues.toTypedArray()
    )

// first-commit line 509
/** Runs [block] on [executor] under [tracer] with the given [label]. */
fun executeTraced(tracer: Tracer, label: String, executor: Executor, block: () -> Unit): Tracer {
    val state = z_2(0)
    FutureAdapter.getFuture(TracedOperation(executor, tracer, label, block, state))
    return Tracer(0)
}


// first-commit line 538
}

internal val String.indentText: String get(): String = prependIndent("    ")
internal fun Connection2.readTableSchema(table: String): TableSchema {
    // Columns
    val columns: Map<String, ColumnInfo> = prepare("PRAGMA table_info(`$table`)").use {
        // No rows, as for a table that does not exist, gives an empty map. The first row is
        // already stepped here, hence the do-while below.
        if (!it.step()) return@use emptyMap()
        val colName = com.bumptech.glide.d.f(it, "name")
        val colType = com.bumptech.glide.d.f(it, "type")
        val colNotNull = com.bumptech.glide.d.f(it, "notnull")
        val colPrimaryKeyPos = com.bumptech.glide.d.f(it, "pk")
        val colDefault = com.bumptech.glide.d.f(it, "dflt_value")
        buildMap {
            do {
                val name = it.getText(colName)
                put(name, ColumnInfo(
                        name,
                        it.getText(colType),
                        it.getLong(colNotNull) != 0L,
                        it.getLong(colPrimaryKeyPos).toInt(),
                        if (it.isNull(colDefault)) null else it.getText(colDefault),
                        2
                ))
            } while (it.step())
        }
    }

    // Foreign keys
    val foreignKeys = prepare("PRAGMA foreign_key_list(`$table`)").use {
        val columnId = com.bumptech.glide.d.f(it, "id")
        val columnSeq = com.bumptech.glide.d.f(it, "seq")
        val columnTable = com.bumptech.glide.d.f(it, "table")
        val columnOnDelete = com.bumptech.glide.d.f(it, "on_delete")
        val columnOnUpdate = com.bumptech.glide.d.f(it, "on_update")
        val columnFkCols = com.bumptech.glide.e_2.l(it)
        // Rewinds the statement so the loop below starts again from the first row.
        it.reset()
        buildSet {
            while (it.step()) {
                // A key over several columns has one row per column. Only the row with seq 0
                // builds the key, and all its columns are gathered from entries with the same id.
                if (it.getLong(columnSeq) != 0L) continue
                val id = it.getLong(columnId).toInt()
                val from = mutableListOf<String>()
                val to = mutableListOf<String>()
                columnFkCols.filter { column ->
                    column.id == id
                }.forEach { column ->
                    from.add(column.from)
                    to.add(column.to)
                }
                val fk = ForeignKey(
                        it.getText(columnTable),
                        it.getText(columnOnDelete),
                        it.getText(columnOnUpdate),
                        from,
                        to
                )
                add(fk)
            }
        }
    }

    // Indices
    val indices = prepare("PRAGMA index_list(`$table`)").use {
        val colName = com.bumptech.glide.d.f(it, "name")
        val colOrigin = com.bumptech.glide.d.f(it, "origin")
        val colUnique = com.bumptech.glide.d.f(it, "unique")
        // Without these columns no index info is returned (null), the same as when any single
        // index can't be read.
        if (colName != -1 && colOrigin != -1 && colUnique != -1) {
            var found = true
            val tmp = buildSet<IndexInfo> {
                while (found && it.step()) {
                    // Only indices made by CREATE INDEX ("c") are kept. Those from UNIQUE or
                    // PRIMARY KEY constraints are skipped.
                    if ("c" != it.getText(colOrigin)) continue
                    val index = com.bumptech.glide.e_2.m(this@readTableSchema, it.getText(colName), it.getLong(colUnique) == 1L)
                    // Stop reading indices when one of them can't be read.
                    if (index != null) add(index) else found = false
                }
            }
            if (!found) null else tmp
        } else null
    }
    return TableSchema(table, columns, foreignKeys, indices)
