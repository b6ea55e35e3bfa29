/*
 * Runs a connection callback either directly or inside a Room transaction. Around the outermost
 * write transaction it keeps the invalidation tracker in step, so observers see committed changes.
 */
package app.contacts

import androidx.room.RoomDatabase
import androidx.room.Transactor
import androidx.room.coroutines.RawConnectionAccessor
import androidx.sqlite.SQLiteConnection

/**
 * Выполняет [block] на соединении, при необходимости внутри транзакции,
 * синхронизируя трекер изменений для записи.
 */
class RoomTransactionBlock(
    val database: RoomDatabase,
    val block: (SQLiteConnection) -> Any?,
    val inTransaction: Boolean,
    val isReadOnly: Boolean
) : suspend (Transactor) -> Any? {
    override suspend fun invoke(transactor: Transactor): Any? {
        if (!inTransaction) {
            return block((transactor as RawConnectionAccessor).rawConnection)
        }
        // DEFERRED takes no lock until the first read; IMMEDIATE takes the write lock when the
        // transaction begins.
        val type = if (isReadOnly) {
            Transactor.SQLiteTransactionType.DEFERRED
        } else {
            Transactor.SQLiteTransactionType.IMMEDIATE
        }
        // Sync before and refresh after run only for the outermost write; nested calls leave both
        // to the enclosing transaction.
        if (!isReadOnly && !transactor.inTransaction()) {
            database.invalidationTracker.sync()
        }
        val result = transactor.withTransaction(type, ContactSuspendLambda(1, null, block))
        if (isReadOnly) {
            return result
        }
        if (!transactor.inTransaction()) {
            database.invalidationTracker.refreshAsync()
        }
        return result
    }
}
