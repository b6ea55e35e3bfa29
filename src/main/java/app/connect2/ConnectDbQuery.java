/*
 * Runs one database operation chosen by kind, using the single stored long as its only parameter.
 * Kinds 0 and 3 delete rows, kind 1 totals sent and failed tasks per device, kind 2 loads one task
 * by id, and every other kind compares a rule's id with no database access. Each convert call
 * casts its argument to the type its kind needs, prepares a statement, binds the value and closes
 * the statement in a finally block, so a failing step still releases it. Branches that return no
 * rows hand back Unit.INSTANCE. Both fields are final, so one instance can be reused for repeated
 * calls.
 */
package app.connect2;

import kotlin.jvm.internal.Intrinsics;
import androidx.room.util.SQLiteStatementUtil;
import kotlin.Unit;
import net.quanotor.messages.entity.CallFilterRule;
import functions.Converter;
import java.util.ArrayList;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

/**
 * Runs one of several fixed queries, chosen by kind, with a single long parameter. Kinds 0 to 3
 * expect a SQLiteConnection. The default kind expects a FilterRuleRow and returns a Boolean instead of
 * touching the database.
 */
public final class ConnectDbQuery implements Converter {
    /**
     * Chooses the branch in convert. Any value outside 0 to 3 falls through to the comparison
     * branch.
     */
    public final int kind;
    /**
     * Bound once in kinds 0, 2 and 3 and twice in kind 1. It is a cutoff time for kinds 0 and 1, a
     * row id for kinds 2 and 3, and the id to match in the default branch.
     */
    public final long value;

    public ConnectDbQuery(int kind, long value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object convert(Object object) {
        // The argument is cast without a type check, so an argument of the wrong type throws
        // ClassCastException before any statement is prepared.
        switch (this.kind) {
            case 0: {
                long value = this.value;
                SQLiteConnection connection = (SQLiteConnection) object;
                Intrinsics.checkNotNullParameter(connection, "_connection");
                // Rows whose sent_at is NULL survive whatever the cutoff is, and the comparison is
                // strict. With value 1000, a row sent at 999 is deleted and a row sent at 1000 is
                // kept.
                SQLiteStatement statement = connection.prepare("DELETE FROM connect_events WHERE sent_at IS NOT NULL AND sent_at < ?");
                try {
                    statement.bindLong(1, value);
                    // One step runs the DELETE. The number of affected rows is not read.
                    statement.step();
                } finally {
                    statement.close();
                }
                // Breaking instead of returning leads to the shared Unit.INSTANCE return at the
                // end.
                break;
            }
            case 1: {
                // Per device: tasks sent and tasks failed since the given time.
                long value = this.value;
                SQLiteConnection connection = (SQLiteConnection) object;
                Intrinsics.checkNotNullParameter(connection, "_connection");
                // Each row adds 1 or 0 to each total. A row with a NULL sent_at fails the
                // comparison and lands in ELSE. With value 10 and one device whose tasks were sent
                // at 5, 15 and NULL, sent is 1. Devices with no connect_tasks rows do not appear
                // at all, while a device whose totals are both zero still gets a row.
                SQLiteStatement statement = connection.prepare("SELECT id_device, COALESCE(SUM(CASE WHEN sent_at >= ? THEN 1 ELSE 0 END), 0) AS sent, COALESCE(SUM(CASE WHEN state IN (-1, -2) AND error_at >= ? THEN 1 ELSE 0 END), 0) AS failed FROM connect_tasks GROUP BY id_device");
                ArrayList list;
                try {
                    // The same cutoff fills both placeholders, so sent and failed are measured
                    // from the same moment.
                    statement.bindLong(1, value);
                    statement.bindLong(2, value);
                    list = new ArrayList<>();
                    while (statement.step()) {
                        long idDevice = statement.getLong(0);
                        // The SQL totals are read as long and narrowed to int by cast.
                        int sent = (int) statement.getLong(1);
                        int failed = (int) statement.getLong(2);
                        list.add(new ConnectDayCounts(idDevice, sent, failed));
                    }
                } finally {
                    statement.close();
                }
                // The list is empty when connect_tasks has no rows.
                return list;
            }
            case 2: {
                long value = this.value;
                SQLiteConnection connection = (SQLiteConnection) object;
                Intrinsics.checkNotNullParameter(connection, "_connection");
                SQLiteStatement statement = connection.prepare("SELECT * FROM connect_tasks WHERE id = ?");
                // The result stays null when no row has the requested id, so callers must handle a
                // null task.
                ConnectTask task = null;
                try {
                    statement.bindLong(1, value);
                    // Column indices are resolved by name before stepping. If a listed column is
                    // absent from the result, getColumnIndexOrThrow throws here rather than
                    // reading the wrong column.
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
                    // Only the first row is read. Any further rows with the same id would be
                    // ignored.
                    if (statement.step()) {
                        long id = statement.getLong(idColumn);
                        long idDevice = statement.getLong(idDeviceColumn);
                        String phone = statement.getText(phoneColumn);
                        String msg = statement.getText(msgColumn);
                        // Booleans are stored as integers, and any nonzero value reads as true.
                        boolean wantDelivery = (int) statement.getLong(wantDeliveryColumn) != 0;
                        int priority = (int) statement.getLong(priorityColumn);
                        int state = (int) statement.getLong(stateColumn);
                        int reportedState = (int) statement.getLong(reportedStateColumn);
                        boolean confirmed = (int) statement.getLong(confirmedColumn) != 0;
                        long receivedAt = statement.getLong(receivedAtColumn);
                        long sendAfter = statement.getLong(sendAfterColumn);
                        // Nullable columns are checked with isNull before reading, so a NULL
                        // becomes a Java null instead of a number.
                        Long sentAt = statement.isNull(sentAtColumn) ? null : Long.valueOf(statement.getLong(sentAtColumn));
                        Long deliveredAt = statement.isNull(deliveredAtColumn) ? null : Long.valueOf(statement.getLong(deliveredAtColumn));
                        Long errorAt = statement.isNull(errorAtColumn) ? null : Long.valueOf(statement.getLong(errorAtColumn));
                        String error = statement.isNull(errorColumn) ? null : statement.getText(errorColumn);
                        Integer parts = statement.isNull(partsColumn) ? null : Integer.valueOf((int) statement.getLong(partsColumn));
                        Long smsId = statement.isNull(smsIdColumn) ? null : Long.valueOf(statement.getLong(smsIdColumn));
                        String messengerChatId = statement.isNull(messengerChatIdColumn) ? null : statement.getText(messengerChatIdColumn);
                        Long messengerTime = statement.isNull(messengerTimeColumn) ? null : Long.valueOf(statement.getLong(messengerTimeColumn));
                        String messengerMsgId = statement.isNull(messengerMsgIdColumn) ? null : statement.getText(messengerMsgIdColumn);
                        // The arguments are positional and must follow the ConnectTask
                        // constructor's parameter order exactly.
                        task = new ConnectTask(id, idDevice, phone, msg, wantDelivery, priority, state, reportedState,
                                confirmed, receivedAt, sendAfter, sentAt, deliveredAt, errorAt, error, parts, smsId,
                                messengerChatId, messengerTime, messengerMsgId);
                    }
                } finally {
                    statement.close();
                }
                return task;
            }
            case 3: {
                long value = this.value;
                SQLiteConnection connection = (SQLiteConnection) object;
                Intrinsics.checkNotNullParameter(connection, "_connection");
                // Deleting an id that no rule has is a silent no-op.
                SQLiteStatement statement = connection.prepare("DELETE FROM call_filter_rules WHERE id = ?");
                try {
                    statement.bindLong(1, value);
                    statement.step();
                } finally {
                    statement.close();
                }
                break;
            }
            default:
                // This branch needs a CallFilterRule and never touches the database. It returns a
                // boxed Boolean, true only when the rule's id equals the stored value.
                return ((CallFilterRule) object).id == this.value;
        }
        // Kinds 0 and 3 reach this return. Kinds 1 and 2 and the default branch return earlier.
        return Unit.INSTANCE;
    }
}
