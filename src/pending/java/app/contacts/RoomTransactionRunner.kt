/*
 * Borrows a connection from the database, read-only when isReadOnly is set, runs the block on it
 * through RoomTransactionBlock and returns the block's result.
 */
package app.contacts

import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection

import kotlinx.coroutines.CoroutineScope

/**
 * Берёт соединение у базы и выполняет [block] через [RoomTransactionBlock].
 */
class RoomTransactionRunner(
    val database: RoomDatabase,
    val block: (SQLiteConnection) -> Any?,
    val isReadOnly: Boolean,
    val inTransaction: Boolean
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val transactionBlock = RoomTransactionBlock(database, block, inTransaction, isReadOnly)
        // useConnection releases the connection once the transaction block returns.
        return database.useConnection(isReadOnly, transactionBlock)
    }
}
