package appdata

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import net.quanotor.messages.entity.CallFilterRule

/** The implementation of dao.CallFilterDao over AppDatabase (what Room would generate). */
class CallFilterDao(private val db: RoomDatabase) : dao.CallFilterDao {

    override fun insert(rule: CallFilterRule): Long = performBlocking(db, false, true) { connection ->
        connection.prepare("INSERT OR IGNORE INTO `call_filter_rules` (`id`,`list`,`raw_number`,`normalized`,`is_prefix`,`label`,`source`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)").use { st ->
            st.bindLong(1, rule.id)
            st.bindLong(2, rule.list.toLong())
            st.bindText(3, rule.rawNumber)
            st.bindText(4, rule.normalized)
            st.bindLong(5, if (rule.isPrefix) 1L else 0L)
            if (rule.label == null) st.bindNull(6) else st.bindText(6, rule.label)
            st.bindLong(7, rule.source.toLong())
            st.bindLong(8, rule.createdAt)
            st.step()
        }
        // changes() tells an ignored duplicate (0) from a new row.
        val changed = connection.prepare("SELECT changes()").use { it.step(); it.getLong(0) }
        if (changed == 0L) -1L else connection.prepare("SELECT last_insert_rowid()").use { it.step(); it.getLong(0) }
    }

    override fun getRulesForKind(list: Int): List<CallFilterRule> = performBlocking(db, true, false) {
        queryRules(it, "SELECT * FROM call_filter_rules WHERE list = ?", list)
    }

    override fun getRulesNewestFirst(list: Int): List<CallFilterRule> = performBlocking(db, true, false) {
        queryRules(it, "SELECT * FROM call_filter_rules WHERE list = ? ORDER BY created_at DESC", list)
    }

    override fun observeRules(list: Int): Flow<List<CallFilterRule>> =
        createFlow(db, false, arrayOf("call_filter_rules")) {
            queryRules(it, "SELECT * FROM call_filter_rules WHERE list = ? ORDER BY created_at DESC", list)
        }

    override fun count(list: Int): Int = performBlocking(db, true, false) { connection ->
        connection.prepare("SELECT COUNT(*) FROM call_filter_rules WHERE list = ?").use {
            it.bindLong(1, list.toLong())
            if (it.step()) it.getLong(0).toInt() else 0
        }
    }

    override fun exists(list: Int, normalized: String): Boolean = performBlocking(db, true, false) { connection ->
        connection.prepare("SELECT COUNT(*) FROM call_filter_rules WHERE list = ? AND normalized = ?").use {
            it.bindLong(1, list.toLong())
            it.bindText(2, normalized)
            it.step() && it.getLong(0) > 0
        }
    }

    override fun deleteList(list: Int) {
        performBlocking(db, false, true) { connection ->
            connection.prepare("DELETE FROM call_filter_rules WHERE list = ?").use {
                it.bindLong(1, list.toLong())
                it.step()
            }
        }
    }

    override fun delete(id: Long) {
        performBlocking(db, false, true) { connection ->
            connection.prepare("DELETE FROM call_filter_rules WHERE id = ?").use {
                it.bindLong(1, id)
                it.step()
            }
        }
    }

    override fun deleteNumber(list: Int, normalized: String): Int = performBlocking(db, false, true) { connection ->
        connection.prepare("DELETE FROM call_filter_rules WHERE list = ? AND normalized = ?").use {
            it.bindLong(1, list.toLong())
            it.bindText(2, normalized)
            it.step()
        }
        connection.prepare("SELECT changes()").use { it.step(); it.getLong(0).toInt() }
    }

    private fun queryRules(connection: SQLiteConnection, sql: String, list: Int): List<CallFilterRule> =
        connection.prepare(sql).use { st ->
            st.bindLong(1, list.toLong())
            val result = ArrayList<CallFilterRule>()
            while (st.step()) result.add(readRule(st))
            result
        }

    private fun readRule(st: SQLiteStatement): CallFilterRule {
        val names = st.getColumnNames()
        fun col(name: String) = names.indexOf(name)
        val label = col("label")
        return CallFilterRule(
            st.getLong(col("id")),
            st.getLong(col("list")).toInt(),
            st.getText(col("raw_number")),
            st.getText(col("normalized")),
            st.getLong(col("is_prefix")) != 0L,
            if (st.isNull(label)) null else st.getText(label),
            st.getLong(col("source")).toInt(),
            st.getLong(col("created_at"))
        )
    }
}
