/*
 * Room entity for one call-filter rule. The unique index on list and normalized lets a normalized
 * number appear once per list, so it can be in both the blacklist and the whitelist but never
 * twice in one list.
 */
package net.quanotor.messages.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One call-filter rule, a row of `call_filter_rules` in call_filter.db.
 * list: 1 = blacklist (also used in OFF mode), 2 = whitelist.
 * source: 0 = manual, 1 = call log, 2 = contacts, 3 = SMS, 4 = import.
 * A prefix rule matches numbers whose digits start with [normalized].
 */
@Entity(
    tableName = "call_filter_rules",
    indices = [Index(value = ["list", "normalized"], unique = true)]
)
/**
 * An id of 0 lets Room assign the next key on insert.
 */
data class CallFilterRule(
    @JvmField @PrimaryKey(autoGenerate = true) val id: Long,
    @JvmField val list: Int,
    @JvmField @ColumnInfo(name = "raw_number") val rawNumber: String,
    @JvmField val normalized: String,
    @JvmField @ColumnInfo(name = "is_prefix", defaultValue = "0") val isPrefix: Boolean,
    @JvmField val label: String?,
    @JvmField @ColumnInfo(defaultValue = "0") val source: Int,
    @JvmField @ColumnInfo(name = "created_at") val createdAt: Long
)
