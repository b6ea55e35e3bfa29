/*
 * Runs one of several small operations through the Converter interface: convert picks a branch by
 * mode and applies it to the object it receives, cast either to a Request or to a
 * SQLiteConnection. The Request branches set a pause_sec property to argument. The connection
 * branches run a single SQL statement against connect_tasks, connect_events or call_filter_rules,
 * with argument bound as its only parameter. Each query prepares its statement, resolves column
 * indexes by name, steps through the rows building ConnectTask, ConnectEvent or CallFilterRule
 * objects or reading one count, and closes the statement in a finally block.
 */
package app.connect;

import net.quanotor.messages.entity.CallFilterRule;
import app.connect2.ConnectEvent;
import app.connect2.ConnectTask;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import json.Request;
import androidx.room.util.SQLiteStatementUtil;
import functions.Converter;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;

/**
 * One instance fixes both the operation and its parameter. Both fields are final, so an instance
 * can be applied any number of times and each call repeats the same operation.
 */
public final class ConnectDbQuery implements Converter {
    /**
     * Fixed at construction; its value decides which branch convert takes on every call.
     */
    public final int mode;
    /**
     * The one parameter every operation uses: the pause_sec value for modes 0 and 4, a row LIMIT
     * for modes 1 to 3, and a list number for the rest, where it is widened from int to long on
     * the call.
     */
    public final int argument;

    /**
     * Parameters come as argument then mode, the reverse of the field declarations. So new
     * ConnectDbQuery(50, 1) is a recent-tasks query with LIMIT 50, not mode 50.
     */
    public ConnectDbQuery(int argument, int mode) {
        this.mode = mode;
        this.argument = argument;
    }

    @Override
    public final Object convert(Object o) {
       // Mapping: 0 updateSim, 1 recent tasks, 2 recent events, 3 unreported tasks, 4 save, 5
       // count, 6 rules newest first, 7 delete, and any other value, negative ones included, plain
       // queryRules. Branches that only write return Unit.
       switch (mode) {
            case 0:      return updateSim((Request) (o));
            case 1:      return queryRecentTasks((SQLiteConnection) (o), argument);
            case 2:      return queryRecentEvents((SQLiteConnection) (o), argument);
            case 3:      return queryUnreportedTasks((SQLiteConnection) (o), argument);
            case 4:      return save((Request) (o));
            case 5:      return countRules((SQLiteConnection) (o), argument);
            case 6:      return queryRulesNewestFirst((SQLiteConnection) (o), argument);
            case 7:      return deleteRules((SQLiteConnection) (o), argument);
            default:     return queryRules((SQLiteConnection) (o), argument);
        }
    }

    /**
     * Sets pause_sec on the request to argument and returns Unit. It has the same effect as
     * updateSim, so modes 0 and 4 give the same result.
     */
    public final Object save(Request $this$save) {
        $this$save.addProperty("pause_sec", argument);
        return Unit.INSTANCE;
    }

    /**
     * Returns at most the it parameter tasks as ConnectTask objects, newest first. The method
     * never returns null; an empty table gives an empty list.
     */
    public final List<ConnectTask> queryRecentTasks(SQLiteConnection $this$query, int it) {
        final SQLiteConnection connection = $this$query;
        // received_at DESC with id DESC as tie-break: two tasks received at the same time come
        // back with the higher id first.
        final String _sql = "SELECT * FROM connect_tasks ORDER BY received_at DESC, id DESC LIMIT ?";
        final SQLiteStatement _stmt = connection.prepare(_sql);
        try {
            int _argIndex = 1;
            // Placeholders are numbered from 1. SQLite treats a negative LIMIT as no limit, so a
            // negative value returns every task, and 0 returns an empty list.
            _stmt.bindLong(_argIndex, it);
            // Each index is resolved by column name once, before the first step. A column missing
            // from the table makes getColumnIndexOrThrow throw at once, and the physical column
            // order of connect_tasks does not matter.
            final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            final int _columnIndexOfIdDevice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id_device");
            final int _columnIndexOfPhone = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "phone");
            final int _columnIndexOfMsg = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "msg");
            final int _columnIndexOfWantDelivery = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "want_delivery");
            final int _columnIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
            final int _columnIndexOfState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "state");
            final int _columnIndexOfReportedState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reported_state");
            final int _columnIndexOfConfirmed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "confirmed");
            final int _columnIndexOfReceivedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "received_at");
            final int _columnIndexOfSendAfter = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "send_after");
            final int _columnIndexOfSentAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sent_at");
            final int _columnIndexOfDeliveredAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "delivered_at");
            final int _columnIndexOfErrorAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "error_at");
            final int _columnIndexOfError = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "error");
            final int _columnIndexOfParts = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parts");
            final int _columnIndexOfSmsId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sms_id");
            final int _columnIndexOfMessengerChatId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messenger_chat_id");
            final int _columnIndexOfMessengerTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messenger_time");
            final int _columnIndexOfMessengerMsgId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messenger_msg_id");
            final List<ConnectTask> _result = new ArrayList<ConnectTask>();
            // step() returns true while a row is available and false after the last one, so the
            // loop reads each row exactly once.
            while (_stmt.step()) {
                final ConnectTask _item;
                final long _tmpId;
                _tmpId = _stmt.getLong(_columnIndexOfId);
                final long _tmpIdDevice;
                _tmpIdDevice = _stmt.getLong(_columnIndexOfIdDevice);
                final String _tmpPhone;
                _tmpPhone = _stmt.getText(_columnIndexOfPhone);
                final String _tmpMsg;
                _tmpMsg = _stmt.getText(_columnIndexOfMsg);
                final boolean _tmpWantDelivery;
                final int _tmp;
                _tmp = (int) (_stmt.getLong(_columnIndexOfWantDelivery));
                // Booleans are stored as integers; any non-zero value, not only 1, reads as true.
                _tmpWantDelivery = _tmp != 0;
                final int _tmpPriority;
                // Integer columns are read as long and narrowed with a cast, so a stored value
                // beyond int range wraps instead of failing.
                _tmpPriority = (int) (_stmt.getLong(_columnIndexOfPriority));
                final int _tmpState;
                _tmpState = (int) (_stmt.getLong(_columnIndexOfState));
                final int _tmpReportedState;
                _tmpReportedState = (int) (_stmt.getLong(_columnIndexOfReportedState));
                final boolean _tmpConfirmed;
                final int _tmp_1;
                _tmp_1 = (int) (_stmt.getLong(_columnIndexOfConfirmed));
                _tmpConfirmed = _tmp_1 != 0;
                final long _tmpReceivedAt;
                _tmpReceivedAt = _stmt.getLong(_columnIndexOfReceivedAt);
                final long _tmpSendAfter;
                _tmpSendAfter = _stmt.getLong(_columnIndexOfSendAfter);
                final Long _tmpSentAt;
                // Nullable columns are tested with isNull before reading, so SQL NULL becomes a
                // null Long, String or Integer and stays distinguishable from 0 or an empty value.
                if (_stmt.isNull(_columnIndexOfSentAt)) {
                    _tmpSentAt = null;
                } else {
                    _tmpSentAt = _stmt.getLong(_columnIndexOfSentAt);
                }
                final Long _tmpDeliveredAt;
                if (_stmt.isNull(_columnIndexOfDeliveredAt)) {
                    _tmpDeliveredAt = null;
                } else {
                    _tmpDeliveredAt = _stmt.getLong(_columnIndexOfDeliveredAt);
                }
                final Long _tmpErrorAt;
                if (_stmt.isNull(_columnIndexOfErrorAt)) {
                    _tmpErrorAt = null;
                } else {
                    _tmpErrorAt = _stmt.getLong(_columnIndexOfErrorAt);
                }
                final String _tmpError;
                if (_stmt.isNull(_columnIndexOfError)) {
                    _tmpError = null;
                } else {
                    _tmpError = _stmt.getText(_columnIndexOfError);
                }
                final Integer _tmpParts;
                if (_stmt.isNull(_columnIndexOfParts)) {
                    _tmpParts = null;
                } else {
                    _tmpParts = (int) (_stmt.getLong(_columnIndexOfParts));
                }
                final Long _tmpSmsId;
                if (_stmt.isNull(_columnIndexOfSmsId)) {
                    _tmpSmsId = null;
                } else {
                    _tmpSmsId = _stmt.getLong(_columnIndexOfSmsId);
                }
                final String _tmpMessengerChatId;
                if (_stmt.isNull(_columnIndexOfMessengerChatId)) {
                    _tmpMessengerChatId = null;
                } else {
                    _tmpMessengerChatId = _stmt.getText(_columnIndexOfMessengerChatId);
                }
                final Long _tmpMessengerTime;
                if (_stmt.isNull(_columnIndexOfMessengerTime)) {
                    _tmpMessengerTime = null;
                } else {
                    _tmpMessengerTime = _stmt.getLong(_columnIndexOfMessengerTime);
                }
                final String _tmpMessengerMsgId;
                if (_stmt.isNull(_columnIndexOfMessengerMsgId)) {
                    _tmpMessengerMsgId = null;
                } else {
                    _tmpMessengerMsgId = _stmt.getText(_columnIndexOfMessengerMsgId);
                }
                // Values are passed to ConnectTask by position. Adding or reordering a column
                // means changing both the index lookups above and this argument list.
                _item = new ConnectTask(_tmpId,_tmpIdDevice,_tmpPhone,_tmpMsg,_tmpWantDelivery,_tmpPriority,_tmpState,_tmpReportedState,_tmpConfirmed,_tmpReceivedAt,_tmpSendAfter,_tmpSentAt,_tmpDeliveredAt,_tmpErrorAt,_tmpError,_tmpParts,_tmpSmsId,_tmpMessengerChatId,_tmpMessengerTime,_tmpMessengerMsgId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on every exit, normal or by exception, so the prepared statement is always
            // released. The list being returned is already complete when this executes.
            _stmt.close();
        }
    }

    /**
     * Returns at most the it parameter events, newest time first. Unlike the task query there is
     * no second sort key, so events with equal time come back in an order SQLite chooses.
     */
    public final List<ConnectEvent> queryRecentEvents(SQLiteConnection $this$query, int it) {
        final SQLiteConnection connection = $this$query;
        final String _sql = "SELECT * FROM connect_events ORDER BY time DESC LIMIT ?";
        final SQLiteStatement _stmt = connection.prepare(_sql);
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, it);
            final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            final int _columnIndexOfIdDevice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id_device");
            final int _columnIndexOfKind = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "kind");
            final int _columnIndexOfPhone = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "phone");
            final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
            final int _columnIndexOfChatTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chat_title");
            final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
            final int _columnIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
            final int _columnIndexOfDedupKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dedup_key");
            final int _columnIndexOfSentAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sent_at");
            // Uses the same lookup-then-step pattern as the task queries. The list is empty when
            // the table has no rows or the limit is 0.
            final List<ConnectEvent> _result = new ArrayList<ConnectEvent>();
            while (_stmt.step()) {
                final ConnectEvent _item;
                final long _tmpId;
                _tmpId = _stmt.getLong(_columnIndexOfId);
                final long _tmpIdDevice;
                _tmpIdDevice = _stmt.getLong(_columnIndexOfIdDevice);
                final String _tmpKind;
                _tmpKind = _stmt.getText(_columnIndexOfKind);
                final String _tmpPhone;
                _tmpPhone = _stmt.getText(_columnIndexOfPhone);
                final String _tmpName;
                // name, chat_title and text may be NULL and stay null in the event, while kind,
                // phone and dedup_key are read directly as text.
                if (_stmt.isNull(_columnIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _stmt.getText(_columnIndexOfName);
                }
                final String _tmpChatTitle;
                if (_stmt.isNull(_columnIndexOfChatTitle)) {
                    _tmpChatTitle = null;
                } else {
                    _tmpChatTitle = _stmt.getText(_columnIndexOfChatTitle);
                }
                final String _tmpText;
                if (_stmt.isNull(_columnIndexOfText)) {
                    _tmpText = null;
                } else {
                    _tmpText = _stmt.getText(_columnIndexOfText);
                }
                final long _tmpTime;
                _tmpTime = _stmt.getLong(_columnIndexOfTime);
                final String _tmpDedupKey;
                _tmpDedupKey = _stmt.getText(_columnIndexOfDedupKey);
                final Long _tmpSentAt;
                if (_stmt.isNull(_columnIndexOfSentAt)) {
                    _tmpSentAt = null;
                } else {
                    _tmpSentAt = _stmt.getLong(_columnIndexOfSentAt);
                }
                // ConnectEvent receives these ten values in this exact order, so a change to
                // connect_events must be mirrored here and in the lookups.
                _item = new ConnectEvent(_tmpId,_tmpIdDevice,_tmpKind,_tmpPhone,_tmpName,_tmpChatTitle,_tmpText,_tmpTime,_tmpDedupKey,_tmpSentAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Returns at most the it parameter tasks whose state is one of 1, 2, -1 or -2 and differs from
     * reported_state. Example: state 2 with reported_state 1 is included; state 2 with
     * reported_state 2, or state 0 with any reported_state, is left out.
     */
    public final List<ConnectTask> queryUnreportedTasks(SQLiteConnection $this$query, int it) {
        final SQLiteConnection connection = $this$query;
        // ORDER BY id returns the lowest ids first. With a small limit, repeated calls keep
        // returning the same rows until their reported_state is made equal to state, after which
        // the next ones appear.
        final String _sql = "SELECT * FROM connect_tasks WHERE state != reported_state AND state IN (1, 2, -1, -2) ORDER BY id LIMIT ?";
        final SQLiteStatement _stmt = connection.prepare(_sql);
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, it);
            final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            final int _columnIndexOfIdDevice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id_device");
            final int _columnIndexOfPhone = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "phone");
            final int _columnIndexOfMsg = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "msg");
            final int _columnIndexOfWantDelivery = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "want_delivery");
            final int _columnIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
            final int _columnIndexOfState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "state");
            final int _columnIndexOfReportedState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reported_state");
            final int _columnIndexOfConfirmed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "confirmed");
            final int _columnIndexOfReceivedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "received_at");
            final int _columnIndexOfSendAfter = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "send_after");
            final int _columnIndexOfSentAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sent_at");
            final int _columnIndexOfDeliveredAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "delivered_at");
            final int _columnIndexOfErrorAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "error_at");
            final int _columnIndexOfError = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "error");
            final int _columnIndexOfParts = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parts");
            final int _columnIndexOfSmsId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sms_id");
            final int _columnIndexOfMessengerChatId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messenger_chat_id");
            final int _columnIndexOfMessengerTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messenger_time");
            final int _columnIndexOfMessengerMsgId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messenger_msg_id");
            // Row mapping matches queryRecentTasks column for column, so a schema change to
            // connect_tasks has to be applied in both methods.
            final List<ConnectTask> _result = new ArrayList<ConnectTask>();
            while (_stmt.step()) {
                final ConnectTask _item;
                final long _tmpId;
                _tmpId = _stmt.getLong(_columnIndexOfId);
                final long _tmpIdDevice;
                _tmpIdDevice = _stmt.getLong(_columnIndexOfIdDevice);
                final String _tmpPhone;
                _tmpPhone = _stmt.getText(_columnIndexOfPhone);
                final String _tmpMsg;
                _tmpMsg = _stmt.getText(_columnIndexOfMsg);
                final boolean _tmpWantDelivery;
                final int _tmp;
                _tmp = (int) (_stmt.getLong(_columnIndexOfWantDelivery));
                _tmpWantDelivery = _tmp != 0;
                final int _tmpPriority;
                _tmpPriority = (int) (_stmt.getLong(_columnIndexOfPriority));
                final int _tmpState;
                _tmpState = (int) (_stmt.getLong(_columnIndexOfState));
                final int _tmpReportedState;
                _tmpReportedState = (int) (_stmt.getLong(_columnIndexOfReportedState));
                final boolean _tmpConfirmed;
                final int _tmp_1;
                _tmp_1 = (int) (_stmt.getLong(_columnIndexOfConfirmed));
                _tmpConfirmed = _tmp_1 != 0;
                final long _tmpReceivedAt;
                _tmpReceivedAt = _stmt.getLong(_columnIndexOfReceivedAt);
                final long _tmpSendAfter;
                _tmpSendAfter = _stmt.getLong(_columnIndexOfSendAfter);
                final Long _tmpSentAt;
                if (_stmt.isNull(_columnIndexOfSentAt)) {
                    _tmpSentAt = null;
                } else {
                    _tmpSentAt = _stmt.getLong(_columnIndexOfSentAt);
                }
                final Long _tmpDeliveredAt;
                if (_stmt.isNull(_columnIndexOfDeliveredAt)) {
                    _tmpDeliveredAt = null;
                } else {
                    _tmpDeliveredAt = _stmt.getLong(_columnIndexOfDeliveredAt);
                }
                final Long _tmpErrorAt;
                if (_stmt.isNull(_columnIndexOfErrorAt)) {
                    _tmpErrorAt = null;
                } else {
                    _tmpErrorAt = _stmt.getLong(_columnIndexOfErrorAt);
                }
                final String _tmpError;
                if (_stmt.isNull(_columnIndexOfError)) {
                    _tmpError = null;
                } else {
                    _tmpError = _stmt.getText(_columnIndexOfError);
                }
                final Integer _tmpParts;
                if (_stmt.isNull(_columnIndexOfParts)) {
                    _tmpParts = null;
                } else {
                    _tmpParts = (int) (_stmt.getLong(_columnIndexOfParts));
                }
                final Long _tmpSmsId;
                if (_stmt.isNull(_columnIndexOfSmsId)) {
                    _tmpSmsId = null;
                } else {
                    _tmpSmsId = _stmt.getLong(_columnIndexOfSmsId);
                }
                final String _tmpMessengerChatId;
                if (_stmt.isNull(_columnIndexOfMessengerChatId)) {
                    _tmpMessengerChatId = null;
                } else {
                    _tmpMessengerChatId = _stmt.getText(_columnIndexOfMessengerChatId);
                }
                final Long _tmpMessengerTime;
                if (_stmt.isNull(_columnIndexOfMessengerTime)) {
                    _tmpMessengerTime = null;
                } else {
                    _tmpMessengerTime = _stmt.getLong(_columnIndexOfMessengerTime);
                }
                final String _tmpMessengerMsgId;
                if (_stmt.isNull(_columnIndexOfMessengerMsgId)) {
                    _tmpMessengerMsgId = null;
                } else {
                    _tmpMessengerMsgId = _stmt.getText(_columnIndexOfMessengerMsgId);
                }
                _item = new ConnectTask(_tmpId,_tmpIdDevice,_tmpPhone,_tmpMsg,_tmpWantDelivery,_tmpPriority,_tmpState,_tmpReportedState,_tmpConfirmed,_tmpReceivedAt,_tmpSendAfter,_tmpSentAt,_tmpDeliveredAt,_tmpErrorAt,_tmpError,_tmpParts,_tmpSmsId,_tmpMessengerChatId,_tmpMessengerTime,_tmpMessengerMsgId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Writes argument as pause_sec into the given request and returns Unit, which is what convert
     * hands back for mode 0.
     */
    public final Object updateSim(Request $this$updateSim) {
        $this$updateSim.addProperty("pause_sec", argument);
        return Unit.INSTANCE;
    }

    /**
     * Counts the rules in one list. COUNT(*) without GROUP BY yields exactly one row, so the 0 in
     * the else branch is reached only if step() reports no row. The count is narrowed from long to
     * int.
     */
    public final int countRules(SQLiteConnection $this$query, long it) {
        final SQLiteConnection connection = $this$query;
        final String _sql = "SELECT COUNT(*) FROM call_filter_rules WHERE list = ?";
        final SQLiteStatement _stmt = connection.prepare(_sql);
        try {
            int _argIndex = 1;
            // The list number is bound as a long; a list with no rules counts 0.
            _stmt.bindLong(_argIndex, it);
            final int _result;
            if (_stmt.step()) {
                final int _tmp;
                // Column 0 is the only result column, so no lookup by name is needed.
                _tmp = (int) (_stmt.getLong(0));
                _result = _tmp;
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Same row mapping as queryRules, but ordered by created_at descending. Rules created at the
     * same moment come back in an order SQLite chooses.
     */
    public final List<CallFilterRule> queryRulesNewestFirst(SQLiteConnection $this$query, long list) {
        final SQLiteConnection connection = $this$query;
        final String _sql = "SELECT * FROM call_filter_rules WHERE list = ? ORDER BY created_at DESC";
        final SQLiteStatement _stmt = connection.prepare(_sql);
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, list);
            final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            final int _columnIndexOfList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "list");
            final int _columnIndexOfRawNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "raw_number");
            final int _columnIndexOfNormalized = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "normalized");
            final int _columnIndexOfIsPrefix = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_prefix");
            final int _columnIndexOfLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "label");
            final int _columnIndexOfSource = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source");
            final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at");
            final List<CallFilterRule> _result = new ArrayList<CallFilterRule>();
            while (_stmt.step()) {
                final CallFilterRule _item;
                final long _tmpId;
                _tmpId = _stmt.getLong(_columnIndexOfId);
                final int _tmpList;
                // The list column is narrowed to int for CallFilterRule even though it was matched
                // against a long parameter.
                _tmpList = (int) (_stmt.getLong(_columnIndexOfList));
                final String _tmpRawNumber;
                _tmpRawNumber = _stmt.getText(_columnIndexOfRawNumber);
                final String _tmpNormalized;
                _tmpNormalized = _stmt.getText(_columnIndexOfNormalized);
                final boolean _tmpIsPrefix;
                final int _tmp;
                _tmp = (int) (_stmt.getLong(_columnIndexOfIsPrefix));
                // is_prefix follows the same rule as the task flags: non-zero is true.
                _tmpIsPrefix = _tmp != 0;
                final String _tmpLabel;
                // label is the only nullable rule column and stays null when unset.
                if (_stmt.isNull(_columnIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _stmt.getText(_columnIndexOfLabel);
                }
                final int _tmpSource;
                _tmpSource = (int) (_stmt.getLong(_columnIndexOfSource));
                final long _tmpCreatedAt;
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
                // CallFilterRule takes its eight values by position in this order.
                _item = new CallFilterRule(_tmpId,_tmpList,_tmpRawNumber,_tmpNormalized,_tmpIsPrefix,_tmpLabel,_tmpSource,_tmpCreatedAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Returns all rules of one list without ORDER BY, so the row order is whatever SQLite produces
     * and must not be relied on. A list number with no rules gives an empty list.
     */
    public final List<CallFilterRule> queryRules(SQLiteConnection $this$query, long it) {
        final SQLiteConnection connection = $this$query;
        final String _sql = "SELECT * FROM call_filter_rules WHERE list = ?";
        final SQLiteStatement _stmt = connection.prepare(_sql);
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, it);
            final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            final int _columnIndexOfList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "list");
            final int _columnIndexOfRawNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "raw_number");
            final int _columnIndexOfNormalized = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "normalized");
            final int _columnIndexOfIsPrefix = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_prefix");
            final int _columnIndexOfLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "label");
            final int _columnIndexOfSource = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source");
            final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at");
            final List<CallFilterRule> _result = new ArrayList<CallFilterRule>();
            while (_stmt.step()) {
                final CallFilterRule _item;
                final long _tmpId;
                _tmpId = _stmt.getLong(_columnIndexOfId);
                final int _tmpList;
                _tmpList = (int) (_stmt.getLong(_columnIndexOfList));
                final String _tmpRawNumber;
                _tmpRawNumber = _stmt.getText(_columnIndexOfRawNumber);
                final String _tmpNormalized;
                _tmpNormalized = _stmt.getText(_columnIndexOfNormalized);
                final boolean _tmpIsPrefix;
                final int _tmp;
                _tmp = (int) (_stmt.getLong(_columnIndexOfIsPrefix));
                _tmpIsPrefix = _tmp != 0;
                final String _tmpLabel;
                if (_stmt.isNull(_columnIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _stmt.getText(_columnIndexOfLabel);
                }
                final int _tmpSource;
                _tmpSource = (int) (_stmt.getLong(_columnIndexOfSource));
                final long _tmpCreatedAt;
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
                _item = new CallFilterRule(_tmpId,_tmpList,_tmpRawNumber,_tmpNormalized,_tmpIsPrefix,_tmpLabel,_tmpSource,_tmpCreatedAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Deletes every rule in the given list. A single step() runs a DELETE to completion because it
     * produces no rows. A list with no rules deletes nothing, and the method still returns Unit.
     */
    public final Unit deleteRules(SQLiteConnection $this$query, long listValue) {
        final SQLiteConnection connection = $this$query;
        final String _sql = "DELETE FROM call_filter_rules WHERE list = ?";
        final SQLiteStatement _stmt = connection.prepare(_sql);
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, listValue);
            // The boolean from step() is not checked, and the number of deleted rows is neither
            // read nor returned.
            _stmt.step();
        } finally {
            _stmt.close();
        }
        return Unit.INSTANCE;
    }
}
