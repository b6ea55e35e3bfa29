/*
 * Dispatches on kind. Query kinds read Connect tables from the SQLiteConnection they receive and
 * return lists, while logger kinds write their argument to logcat and return Unit. Both the
 * Converter interface and the function interface lead into invoke, so one object serves either
 * style of caller. Row readers look up every column by name and close their statement in finally.
 * Nullable columns are read through textOrNull and longOrNull.
 */
package app.connect2

import android.util.Log
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import functions.Converter

/**
 * One function object per kind (the DAO's readers and the messenger loggers):
 * 0 connect_messengers rows, 1 connect_sims rows, 11 queued tasks due now, 12 the newest 300
 * connect_log lines, 13 tasks in flight (state 0 or 1); 16 MAX logger, 18 WhatsApp bridge logger
 * (their argument is the text). Query kinds take the SQLiteConnection.
 */
class ExpiryFilter(@JvmField val kind: Int) : Converter, (Any?) -> Any? {

    /**
     * Converter callers get exactly the same dispatch as a direct invocation.
     */
    override fun convert(obj: Any?): Any? = invoke(obj)

    /** The logger kinds under their other name. */
    fun log(text: String) {
        // Only kinds 16 and 18 make sense here. With a query kind, the String cannot be cast to
        // SQLiteConnection and a ClassCastException is thrown.
        invoke(text)
    }

    /**
     * Any kind not listed, such as 2 to 10, returns Unit and does nothing.
     */
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> readMessengers(arg as SQLiteConnection)
        1 -> readSims(arg as SQLiteConnection)
        // The current time is read on every call, and a send_after of 0 always counts as due. For
        // example, at time 1000 a queued task with send_after 0 or 900 is returned, and one with
        // 1500 is not.
        11 -> tasks(arg as SQLiteConnection, "SELECT * FROM connect_tasks WHERE state = 0 AND send_after <= ? ORDER BY priority DESC, received_at", System.currentTimeMillis().toString())
        12 -> readLog(arg as SQLiteConnection, 300)
        // Higher priority comes first, and ties go to the earliest received_at.
        13 -> tasks(arg as SQLiteConnection, "SELECT * FROM connect_tasks WHERE state IN (0, 1) ORDER BY priority DESC, received_at")
        // arg.toString() turns a null argument into the text null instead of throwing.
        16 -> { Log.i("ConnectMax", arg.toString()); Unit }
        18 -> { Log.i("ConnectWa", arg.toString()); Unit }
        else -> Unit
    }

    @Suppress("UNCHECKED_CAST")
    private fun tasks(connection: SQLiteConnection, sql: String, vararg args: String): List<ConnectTask> =
        ParamBoundQuery(2, sql, ArrayList<Any>(args.asList())).convert(connection) as List<ConnectTask>

    private fun readSims(connection: SQLiteConnection): List<ConnectSim> {
        val s = connection.prepare("SELECT * FROM connect_sims ORDER BY slot")
        try {
            val list = ArrayList<ConnectSim>()
            while (s.step()) {
                // Integer columns come back as Long and are narrowed to Int where the entity needs
                // it. A flag column is true for any nonzero value.
                list.add(ConnectSim(
                    s.getLong(getColumnIndexOrThrow(s, "slot")).toInt(),
                    s.getLong(getColumnIndexOrThrow(s, "enabled")) != 0L,
                    s.getLong(getColumnIndexOrThrow(s, "sub_id")).toInt(),
                    s.textOrNull("operator"),
                    s.longOrNull("id_device"),
                    s.getLong(getColumnIndexOrThrow(s, "linked")) != 0L,
                    s.textOrNull("code"),
                    s.textOrNull("dop_name"),
                    s.getLong(getColumnIndexOrThrow(s, "pause_sec")).toInt(),
                    s.longOrNull("limit_value")?.toInt(),
                    s.textOrNull("limit_period"),
                    s.longOrNull("limit_used")?.toInt(),
                    s.getLong(getColumnIndexOrThrow(s, "limit_reached")) != 0L,
                    s.getLong(getColumnIndexOrThrow(s, "updated_at")),
                ))
            }
            return list
        } finally {
            // Closing in finally also covers the exception getColumnIndexOrThrow raises when a
            // column is missing.
            s.close()
        }
    }

    private fun readMessengers(connection: SQLiteConnection): List<ConnectMessenger> {
        val s = connection.prepare("SELECT * FROM connect_messengers ORDER BY kind, account_id")
        try {
            val list = ArrayList<ConnectMessenger>()
            while (s.step()) {
                // kind and account_id are read with getText rather than textOrNull, so these
                // columns must hold a value.
                list.add(ConnectMessenger(
                    s.getText(getColumnIndexOrThrow(s, "kind")),
                    s.getText(getColumnIndexOrThrow(s, "account_id")),
                    s.textOrNull("name"),
                    s.textOrNull("phone"),
                    s.getLong(getColumnIndexOrThrow(s, "logged_in")) != 0L,
                    s.longOrNull("id_device"),
                    s.getLong(getColumnIndexOrThrow(s, "linked")) != 0L,
                    s.textOrNull("code"),
                    s.textOrNull("dop_name"),
                    s.getLong(getColumnIndexOrThrow(s, "pause_sec")).toInt(),
                    s.longOrNull("limit_value")?.toInt(),
                    s.textOrNull("limit_period"),
                    s.longOrNull("limit_used")?.toInt(),
                    s.getLong(getColumnIndexOrThrow(s, "limit_reached")) != 0L,
                    s.getLong(getColumnIndexOrThrow(s, "updated_at")),
                ))
            }
            return list
        } finally {
            s.close()
        }
    }

    private fun readLog(connection: SQLiteConnection, limit: Int): List<ConnectLogEntry> {
        // Newest lines come first. Between lines with the same time, the higher id comes first.
        val s = connection.prepare("SELECT * FROM connect_log ORDER BY time DESC, id DESC LIMIT ?")
        try {
            // Kind 12 passes 300, so ConnectDao.getLog returns at most 300 lines even when asked
            // for more.
            s.bindLong(1, limit.toLong())
            val list = ArrayList<ConnectLogEntry>()
            while (s.step()) {
                list.add(ConnectLogEntry(
                    s.getLong(getColumnIndexOrThrow(s, "id")),
                    s.getLong(getColumnIndexOrThrow(s, "time")),
                    s.getLong(getColumnIndexOrThrow(s, "level")).toInt(),
                    s.getText(getColumnIndexOrThrow(s, "text")),
                ))
            }
            return list
        } finally {
            s.close()
        }
    }

    companion object {
        /**
         * Also used by ConnectDao.getUnsentEvents, which steps the statement itself, so the
         * statement must already be on a row.
         */
        @JvmStatic
        fun readEvent(s: SQLiteStatement) = ConnectEvent(
            s.getLong(getColumnIndexOrThrow(s, "id")),
            s.getLong(getColumnIndexOrThrow(s, "id_device")),
            s.getText(getColumnIndexOrThrow(s, "kind")),
            s.getText(getColumnIndexOrThrow(s, "phone")),
            s.textOrNull("name"),
            s.textOrNull("chat_title"),
            s.textOrNull("text"),
            s.getLong(getColumnIndexOrThrow(s, "time")),
            s.getText(getColumnIndexOrThrow(s, "dedup_key")),
            s.longOrNull("sent_at"),
        )

        /**
         * A missing column throws, while a present column holding SQL NULL gives null.
         */
        private fun SQLiteStatement.textOrNull(column: String): String? {
            val i = getColumnIndexOrThrow(this, column)
            return if (isNull(i)) null else getText(i)
        }

        private fun SQLiteStatement.longOrNull(column: String): Long? {
            val i = getColumnIndexOrThrow(this, column)
            return if (isNull(i)) null else getLong(i)
        }
    }
}
