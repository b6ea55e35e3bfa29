/*
 * Runs SQL supplied by the caller with a list of positional arguments, with kind deciding how the
 * arguments are bound and whether rows are read back. Kinds 0 and 1 bind numbers, execute one step
 * and return Unit.INSTANCE. Every other kind binds strings and turns each result row into a
 * ConnectTask. Arguments are bound in list order to placeholders 1 through n, and the statement is
 * closed in a finally block even when binding or stepping throws.
 */
package app.connect2;

import kotlin.jvm.internal.Intrinsics;
import androidx.room.util.SQLiteStatementUtil;
import kotlin.Unit;
import functions.Converter;
import java.util.ArrayList;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class ParamBoundQuery implements Converter {
    /**
     * 0 binds arguments as int and 1 binds them as long, both returning nothing. Any other value
     * binds text and returns the task rows.
     */
    public final int kind;
    /**
     * The SQL is prepared exactly as given. Only the arguments in args are bound, and only as
     * parameters.
     */
    public final String sql;
    /**
     * A raw list whose elements are cast by kind: to Number for kinds 0 and 1, and to String
     * otherwise. An element of another type throws ClassCastException.
     */
    public final ArrayList args;

    public ParamBoundQuery(int kind, String sql, ArrayList args) {
        this.kind = kind;
        this.sql = sql;
        this.args = args;
    }

    @Override
    public final Object convert(Object object) {
        switch (this.kind) {
            case 0: {
                // Binds every argument as an int and executes the statement.
                ArrayList args = this.args;
                SQLiteConnection connection = (SQLiteConnection) object;
                Intrinsics.checkNotNullParameter(connection, "_connection");
                SQLiteStatement statement = connection.prepare(this.sql);
                try {
                    // The size is read once before the loop.
                    int size = args.size();
                    // SQLite placeholders are 1-based, so index stays one ahead of i. For args [4,
                    // 9], 4 is bound to ?1 and 9 to ?2.
                    int index = 1;
                    int i = 0;
                    while (i < size) {
                        Object arg = args.get(i);
                        i++;
                        // Each element is narrowed to int through Number.intValue and then widened
                        // to long for bindLong.
                        statement.bindLong(index, ((Number) arg).intValue());
                        index++;
                    }
                    // A single step is enough for a write. If the SQL returns rows, only the first
                    // is stepped and it is not read.
                    statement.step();
                } finally {
                    statement.close();
                }
                break;
            }
            case 1: {
                // Binds every argument as a long and executes the statement.
                ArrayList args = this.args;
                SQLiteConnection connection = (SQLiteConnection) object;
                Intrinsics.checkNotNullParameter(connection, "_connection");
                SQLiteStatement statement = connection.prepare(this.sql);
                try {
                    int size = args.size();
                    int index = 1;
                    int i = 0;
                    while (i < size) {
                        Object arg = args.get(i);
                        i++;
                        // longValue keeps the full 64-bit range of each argument.
                        statement.bindLong(index, ((Number) arg).longValue());
                        index++;
                    }
                    statement.step();
                } finally {
                    statement.close();
                }
                break;
            }
            default: {
                // Binds every argument as text and reads the resulting connect_tasks rows.
                ArrayList args = this.args;
                SQLiteConnection connection = (SQLiteConnection) object;
                Intrinsics.checkNotNullParameter(connection, "_connection");
                SQLiteStatement statement = connection.prepare(this.sql);
                ArrayList list;
                try {
                    int size = args.size();
                    int index = 1;
                    int i = 0;
                    while (i < size) {
                        Object arg = args.get(i);
                        i++;
                        // Each element is cast to String and bound as text.
                        statement.bindText(index, (String) arg);
                        index++;
                    }
                    // Columns are looked up by name, so the SQL has to select every column listed
                    // here, for example with SELECT *. A missing column throws before any row is
                    // read.
                    int idColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                    int idDeviceColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id_device");
                    int phoneColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "phone");
                    int msgColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "msg");
                    int wantDeliveryColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "want_delivery");
                    int priorityColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "priority");
                    int stateColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "state");
                    int reportedStateColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "reported_state");
                    int confirmedColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "confirmed");
                    int receivedAtColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "received_at");
                    int sendAfterColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "send_after");
                    int sentAtColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sent_at");
                    int deliveredAtColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "delivered_at");
                    int errorAtColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "error_at");
                    int errorColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "error");
                    int partsColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "parts");
                    int smsIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sms_id");
                    int messengerChatIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "messenger_chat_id");
                    int messengerTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "messenger_time");
                    int messengerMsgIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "messenger_msg_id");
                    // The list is empty when no row matches.
                    list = new ArrayList<>();
                    while (statement.step()) {
                        long id = statement.getLong(idColumn);
                        long idDevice = statement.getLong(idDeviceColumn);
                        String phone = statement.getText(phoneColumn);
                        String msg = statement.getText(msgColumn);
                        // Integer flags read as true when they are nonzero.
                        boolean wantDelivery = (int) statement.getLong(wantDeliveryColumn) != 0;
                        int priority = (int) statement.getLong(priorityColumn);
                        int state = (int) statement.getLong(stateColumn);
                        int reportedState = (int) statement.getLong(reportedStateColumn);
                        boolean confirmed = (int) statement.getLong(confirmedColumn) != 0;
                        long receivedAt = statement.getLong(receivedAtColumn);
                        long sendAfter = statement.getLong(sendAfterColumn);
                        // Nullable columns are checked with isNull, so a SQL NULL becomes a Java
                        // null instead of a number.
                        Long sentAt = statement.isNull(sentAtColumn) ? null : Long.valueOf(statement.getLong(sentAtColumn));
                        Long deliveredAt = statement.isNull(deliveredAtColumn) ? null : Long.valueOf(statement.getLong(deliveredAtColumn));
                        Long errorAt = statement.isNull(errorAtColumn) ? null : Long.valueOf(statement.getLong(errorAtColumn));
                        String error = statement.isNull(errorColumn) ? null : statement.getText(errorColumn);
                        Integer parts;
                        // parts is null for a NULL column and autoboxed from the narrowed int
                        // otherwise.
                        if (statement.isNull(partsColumn)) {
                            parts = null;
                        } else {
                            parts = (int) statement.getLong(partsColumn);
                        }
                        Long smsId = statement.isNull(smsIdColumn) ? null : Long.valueOf(statement.getLong(smsIdColumn));
                        String messengerChatId = statement.isNull(messengerChatIdColumn) ? null : statement.getText(messengerChatIdColumn);
                        Long messengerTime = statement.isNull(messengerTimeColumn) ? null : Long.valueOf(statement.getLong(messengerTimeColumn));
                        String messengerMsgId = statement.isNull(messengerMsgIdColumn) ? null : statement.getText(messengerMsgIdColumn);
                        // Constructor arguments are positional and must keep ConnectTask's
                        // parameter order.
                        list.add(new ConnectTask(id, idDevice, phone, msg, wantDelivery, priority, state, reportedState,
                                confirmed, receivedAt, sendAfter, sentAt, deliveredAt, errorAt, error, parts, smsId,
                                messengerChatId, messengerTime, messengerMsgId));
                    }
                } finally {
                    statement.close();
                }
                return list;
            }
        }
        // Only kinds 0 and 1 reach this return.
        return Unit.INSTANCE;
    }
}
