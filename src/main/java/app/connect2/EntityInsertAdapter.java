/*
 * Serves as a Room insert adapter for six tables, with one kind value choosing both the SQL from
 * createQuery and the matching branch in bind. Room prepares the statement from createQuery and
 * then calls bind for each entity. The positional indices in each bind branch therefore have to
 * line up with the column list of the same kind's INSERT. Nullable fields are bound as explicit
 * NULLs and booleans as 1 or 0. Kinds 0 and 1 and the default ignore conflicting rows, kind 2
 * aborts on conflict, and kinds 3 and 4 use a plain INSERT, which fails on a constraint conflict.
 */
package app.connect2;

import net.quanotor.messages.entity.CallFilterRule;
import kotlin.jvm.internal.Intrinsics;
import androidx.sqlite.SQLiteStatement;

/**
 * The type parameter is Object so that one class can handle every entity type. Each bind branch
 * casts the entity to its own type.
 */
public final class EntityInsertAdapter extends androidx.room.EntityInsertAdapter<Object> {
    /**
     * Kind 0 is tasks, 1 events, 2 log entries, 3 SIMs and 4 messengers, and any other value is
     * call filter rules. Both overridden methods switch on it, so the SQL and the bindings always
     * come from the same table.
     */
    public final int kind;

    public EntityInsertAdapter(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final void bind(SQLiteStatement statement, Object object) {
        // Passing an entity that does not match the kind throws ClassCastException before anything
        // is bound.
        switch (this.kind) {
            case 0: {
                ConnectTask entity = (ConnectTask) object;
                Intrinsics.checkNotNullParameter(statement, "statement");
                Intrinsics.checkNotNullParameter(entity, "entity");
                // The task query has no nullif, so the id is stored exactly as given, 0 included.
                // Under OR IGNORE, a row whose key conflicts is skipped without an error.
                statement.bindLong(1, entity.id);
                statement.bindLong(2, entity.idDevice);
                statement.bindText(3, entity.phone);
                statement.bindText(4, entity.msg);
                // Booleans are stored as 1 for true and 0 for false. Reads treat any nonzero value
                // as true.
                statement.bindLong(5, (long) (entity.wantDelivery ? 1 : 0));
                statement.bindLong(6, entity.priority);
                statement.bindLong(7, entity.state);
                statement.bindLong(8, entity.reportedState);
                statement.bindLong(9, (long) (entity.confirmed ? 1 : 0));
                statement.bindLong(10, entity.receivedAt);
                statement.bindLong(11, entity.sendAfter);
                // The boxed value is unboxed only in the non-null branch, so a missing timestamp
                // becomes a NULL bind instead of a NullPointerException.
                Long sentAt = entity.sentAt;
                if (sentAt == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, sentAt);
                }
                Long deliveredAt = entity.deliveredAt;
                if (deliveredAt == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, deliveredAt);
                }
                Long errorAt = entity.errorAt;
                if (errorAt == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, errorAt);
                }
                String error = entity.error;
                if (error == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindText(15, error);
                }
                // The boxed Integer is widened to long, because bindLong is the only integer bind
                // available.
                Integer parts = entity.parts;
                if (parts == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, parts.intValue());
                }
                Long smsId = entity.smsId;
                if (smsId == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindLong(17, smsId);
                }
                String messengerChatId = entity.messengerChatId;
                if (messengerChatId == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindText(18, messengerChatId);
                }
                Long messengerTime = entity.messengerTime;
                if (messengerTime == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindLong(19, messengerTime);
                }
                String messengerMsgId = entity.messengerMsgId;
                if (messengerMsgId == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindText(20, messengerMsgId);
                }
                // Returning here keeps control from falling into the next case of the switch.
                return;
            }
            case 1: {
                ConnectEvent entity = (ConnectEvent) object;
                Intrinsics.checkNotNullParameter(statement, "statement");
                Intrinsics.checkNotNullParameter(entity, "entity");
                // The event query wraps this placeholder in nullif(?, 0), so an id of 0 is
                // inserted as NULL rather than 0.
                statement.bindLong(1, entity.id);
                statement.bindLong(2, entity.idDevice);
                // kind and phone are bound with no null check, unlike the optional fields that
                // follow.
                statement.bindText(3, entity.kind);
                statement.bindText(4, entity.phone);
                String name = entity.name;
                if (name == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, name);
                }
                String chatTitle = entity.chatTitle;
                if (chatTitle == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, chatTitle);
                }
                String text = entity.text;
                if (text == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, text);
                }
                statement.bindLong(8, entity.time);
                // dedupKey is bound as text with no null check.
                statement.bindText(9, entity.dedupKey);
                Long sentAt = entity.sentAt;
                if (sentAt == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, sentAt);
                }
                return;
            }
            case 2: {
                ConnectLogEntry entity = (ConnectLogEntry) object;
                Intrinsics.checkNotNullParameter(statement, "statement");
                Intrinsics.checkNotNullParameter(entity, "entity");
                // The log query also uses nullif, so an entryId of 0 is inserted as NULL.
                statement.bindLong(1, entity.entryId);
                statement.bindLong(2, entity.timeMillis);
                // The level is an int widened to long.
                statement.bindLong(3, entity.level);
                statement.bindText(4, entity.text);
                return;
            }
            case 3: {
                ConnectSim entity = (ConnectSim) object;
                Intrinsics.checkNotNullParameter(statement, "statement");
                Intrinsics.checkNotNullParameter(entity, "entity");
                // The SIM row has no nullif wrapper, so the slot is stored exactly as given.
                statement.bindLong(1, entity.slot);
                statement.bindLong(2, (long) (entity.enabled ? 1 : 0));
                statement.bindLong(3, entity.subId);
                String operator = entity.operator;
                if (operator == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, operator);
                }
                // In this entity idDevice is a boxed Long and may be null. In the task entity it
                // is a primitive long.
                Long idDevice = entity.idDevice;
                if (idDevice == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, idDevice);
                }
                statement.bindLong(6, (long) (entity.linked ? 1 : 0));
                String code = entity.code;
                if (code == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, code);
                }
                String dopName = entity.dopName;
                if (dopName == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, dopName);
                }
                // The pause in seconds is a required number and is bound directly.
                statement.bindLong(9, entity.pauseSec);
                Integer limitValue = entity.limitValue;
                if (limitValue == null) {
                    statement.bindNull(10);
                } else {
                    // The limit fields are optional. A null limit value, period or used count each
                    // becomes a NULL column.
                    statement.bindLong(10, limitValue.intValue());
                }
                String limitPeriod = entity.limitPeriod;
                if (limitPeriod == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, limitPeriod);
                }
                Integer limitUsed = entity.limitUsed;
                if (limitUsed == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, limitUsed.intValue());
                }
                // Whether the limit has been reached is stored as 1 or 0.
                statement.bindLong(13, (long) (entity.limitReached ? 1 : 0));
                // The last index, 14, matches the fourteenth and last column of the SIM INSERT.
                statement.bindLong(14, entity.updatedAt);
                return;
            }
            case 4: {
                ConnectMessenger entity = (ConnectMessenger) object;
                Intrinsics.checkNotNullParameter(statement, "statement");
                Intrinsics.checkNotNullParameter(entity, "entity");
                // The messenger row has no numeric id. Its first two columns are kind and
                // accountId, both bound as text.
                statement.bindText(1, entity.kind);
                statement.bindText(2, entity.accountId);
                String name = entity.name;
                if (name == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, name);
                }
                String phone = entity.phone;
                if (phone == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, phone);
                }
                // loggedIn is stored as 1 or 0.
                statement.bindLong(5, (long) (entity.loggedIn ? 1 : 0));
                Long idDevice = entity.idDevice;
                if (idDevice == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, idDevice);
                }
                statement.bindLong(7, (long) (entity.linked ? 1 : 0));
                String code = entity.code;
                if (code == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, code);
                }
                String dopName = entity.dopName;
                if (dopName == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, dopName);
                }
                // From here on the fields and their order are the same as in the SIM branch,
                // shifted up one position. For example, updatedAt is bound at 15 here and at 14
                // there.
                statement.bindLong(10, entity.pauseSec);
                Integer limitValue = entity.limitValue;
                if (limitValue == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, limitValue.intValue());
                }
                String limitPeriod = entity.limitPeriod;
                if (limitPeriod == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindText(12, limitPeriod);
                }
                Integer limitUsed = entity.limitUsed;
                if (limitUsed == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, limitUsed.intValue());
                }
                statement.bindLong(14, (long) (entity.limitReached ? 1 : 0));
                statement.bindLong(15, entity.updatedAt);
                return;
            }
            default: {
                CallFilterRule entity = (CallFilterRule) object;
                Intrinsics.checkNotNullParameter(statement, "statement");
                Intrinsics.checkNotNullParameter(entity, "entity");
                // The rule query wraps the id in nullif, so an id of 0 is inserted as NULL.
                statement.bindLong(1, entity.id);
                statement.bindLong(2, entity.list);
                statement.bindText(3, entity.rawNumber);
                statement.bindText(4, entity.normalized);
                // isPrefix is stored as 1 or 0.
                statement.bindLong(5, (long) (entity.isPrefix ? 1 : 0));
                String label = entity.label;
                if (label == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, label);
                }
                // source and createdAt are bound as numbers at the last two positions, 7 and 8.
                statement.bindLong(7, entity.source);
                statement.bindLong(8, entity.createdAt);
                return;
            }
        }
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "INSERT OR IGNORE INTO `connect_tasks` (`id`,`id_device`,`phone`,`msg`,`want_delivery`,`priority`,`state`,`reported_state`,`confirmed`,`received_at`,`send_after`,`sent_at`,`delivered_at`,`error_at`,`error`,`parts`,`sms_id`,`messenger_chat_id`,`messenger_time`,`messenger_msg_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 1:
                // nullif(?, 0) yields NULL when the bound id is 0 and the id itself otherwise.
                // Binding 0 stores NULL, and binding 7 stores 7.
                return "INSERT OR IGNORE INTO `connect_events` (`id`,`id_device`,`kind`,`phone`,`name`,`chat_title`,`text`,`time`,`dedup_key`,`sent_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            case 2:
                // OR ABORT stops the statement with an error on a conflict, where the ignoring
                // variants would drop the row silently.
                return "INSERT OR ABORT INTO `connect_log` (`id`,`time`,`level`,`text`) VALUES (nullif(?, 0),?,?,?)";
            case 3:
                // A plain INSERT uses SQLite's default conflict handling, so a duplicate key
                // raises an error.
                return "INSERT INTO `connect_sims` (`slot`,`enabled`,`sub_id`,`operator`,`id_device`,`linked`,`code`,`dop_name`,`pause_sec`,`limit_value`,`limit_period`,`limit_used`,`limit_reached`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 4:
                return "INSERT INTO `connect_messengers` (`kind`,`account_id`,`name`,`phone`,`logged_in`,`id_device`,`linked`,`code`,`dop_name`,`pause_sec`,`limit_value`,`limit_period`,`limit_used`,`limit_reached`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            default:
                return "INSERT OR IGNORE INTO `call_filter_rules` (`id`,`list`,`raw_number`,`normalized`,`is_prefix`,`label`,`source`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
        }
    }
}
