package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import net.quanotor.messages.entity.CallFilterRule

/** Rules of call_filter.db; implemented by appdata.CallFilterDao. */
@Dao
interface CallFilterDao {
    /** Row id of the new rule, or -1 when the number is already in that list. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(rule: CallFilterRule): Long

    @Query("SELECT * FROM call_filter_rules WHERE list = ?")
    fun getRulesForKind(list: Int): List<CallFilterRule>

    @Query("SELECT * FROM call_filter_rules WHERE list = ? ORDER BY created_at DESC")
    fun getRulesNewestFirst(list: Int): List<CallFilterRule>

    /** [getRulesNewestFirst], emitted again after every change of the table. */
    @Query("SELECT * FROM call_filter_rules WHERE list = ? ORDER BY created_at DESC")
    fun observeRules(list: Int): Flow<List<CallFilterRule>>

    @Query("SELECT COUNT(*) FROM call_filter_rules WHERE list = ?")
    fun count(list: Int): Int

    @Query("SELECT COUNT(*) FROM call_filter_rules WHERE list = ? AND normalized = ?")
    fun exists(list: Int, normalized: String): Boolean

    @Query("DELETE FROM call_filter_rules WHERE list = ?")
    fun deleteList(list: Int)

    @Query("DELETE FROM call_filter_rules WHERE id = ?")
    fun delete(id: Long)

    @Query("DELETE FROM call_filter_rules WHERE list = ? AND normalized = ?")
    fun deleteNumber(list: Int, normalized: String): Int
}
