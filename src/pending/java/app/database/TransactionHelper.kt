/*
 * Wraps a database object so SQL queries and transactions can be run through the z_2 and s_2
 * interfaces, with d handing its work to runTransaction.
 */
package app.database

import u1.y_2
import u1.z_2
import w1.s_2
import app.database.g

class TransactionHelper(val database: x1.a_2) : z_2, s_2 {

  override suspend fun a(sql: String, block: (g) -> Any?): Any? {
    // use closes the cursor after block returns or throws, so block must not keep the cursor.
    database.b0(sql).use { cursor ->
      return block(cursor)
    }
  }

  override suspend fun b(): Any? {
    return database.p.z()
  }

  override fun c(): c2.a_2 = database

  override suspend fun d(mode: y_2, block: suspend (Any) -> Any?): Any? = runTransaction(mode, block)

  /**
   * z is called before the transaction starts and again at the end; J runs only when block returns
   * without throwing, while f and z run in finally on both paths and a thrown exception passes on
   * to the caller.
   */
  suspend fun runTransaction(mode: y_2, block: suspend (Any) -> Any?): Any? {
    val tm = database.p
    tm.z()
    // begin the transaction in the way the mode asks for
    when (mode.ordinal) {
      0 -> tm.w()
      1 -> tm.M()
      2 -> tm.g()
      else -> throw NoWhenBranchMatchedException()
    }
    try {
      val result = block(w1.l_2(1, this))
      tm.J()
      return result
    } finally {
      tm.f()
      tm.z()
    }
  }
}
