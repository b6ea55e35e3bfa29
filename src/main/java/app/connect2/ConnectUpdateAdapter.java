/*
 * Builds and fills Room UPDATE statements that rewrite one row of connect_tasks, connect_sims or
 * connect_messengers, with variant choosing the table for both methods. createQuery returns SQL
 * whose SET list names every column and whose WHERE clause matches the primary key. bind then
 * casts the entity to the matching class, binds each field in that column order, and binds the key
 * again for the WHERE placeholders. createQuery and bind must be given the same variant, and the
 * entity must be of that variant's class, or the cast fails.
 */
package app.connect2;

/**
 * UPDATE-адаптеры по первичному ключу: 0 — connect_tasks, 1 — connect_sims, 2 — connect_messengers.
 */
public final class ConnectUpdateAdapter extends androidx.room.EntityDeleteOrUpdateAdapter<Object> {
    /**
     * 0 selects tasks, 1 selects SIMs, and any other value falls through to the messengers branch
     * in both switch statements.
     */
    public final int variant;

    public ConnectUpdateAdapter(int variant) {
        super();
        this.variant = variant;
    }

    @Override
    public final String createQuery() {
        // Placeholder counts are 21 for tasks (20 columns plus id), 15 for SIMs (14 plus slot) and
        // 17 for messengers (15 plus kind and account_id). Only the tasks query spells out OR
        // ABORT, which is SQLite's default conflict action for a plain UPDATE, so all three abort
        // the statement on a constraint conflict.
        switch (variant) {
            case 0:
                return "UPDATE OR ABORT `connect_tasks` SET `id` = ?,`id_device` = ?,`phone` = ?,`msg` = ?,`want_delivery` = ?,`priority` = ?,`state` = ?,`reported_state` = ?,`confirmed` = ?,`received_at` = ?,`send_after` = ?,`sent_at` = ?,`delivered_at` = ?,`error_at` = ?,`error` = ?,`parts` = ?,`sms_id` = ?,`messenger_chat_id` = ?,`messenger_time` = ?,`messenger_msg_id` = ? WHERE `id` = ?";
            case 1:
                return "UPDATE `connect_sims` SET `slot` = ?,`enabled` = ?,`sub_id` = ?,`operator` = ?,`id_device` = ?,`linked` = ?,`code` = ?,`dop_name` = ?,`pause_sec` = ?,`limit_value` = ?,`limit_period` = ?,`limit_used` = ?,`limit_reached` = ?,`updated_at` = ? WHERE `slot` = ?";
            default:
                return "UPDATE `connect_messengers` SET `kind` = ?,`account_id` = ?,`name` = ?,`phone` = ?,`logged_in` = ?,`id_device` = ?,`linked` = ?,`code` = ?,`dop_name` = ?,`pause_sec` = ?,`limit_value` = ?,`limit_period` = ?,`limit_used` = ?,`limit_reached` = ?,`updated_at` = ? WHERE `kind` = ? AND `account_id` = ?";
        }
    }

    @Override
    public final void bind(androidx.sqlite.SQLiteStatement statement, Object entity) {
        // Indices below follow the column order of createQuery for the same variant; inserting a
        // column in the SQL without shifting every later index here would write values into the
        // wrong columns.
        switch (variant) {
            case 0: {
                // The cast runs before the null check, so a null entity passes the cast and is
                // then rejected by checkNotNullParameter; an entity of another class throws
                // ClassCastException here.
                ConnectTask t = (ConnectTask) entity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(statement, "statement");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(t, "entity");
                // The id is read once and reused for placeholder 21, so the row updated is the one
                // whose id equals the entity's, and the id column is set to the value it already
                // has. For id 42 the statement becomes SET id = 42, ... WHERE id = 42.
                final long id = t.id;
                statement.bindLong(1, id);
                statement.bindLong(2, t.idDevice);
                // phone and msg are bound directly with no null branch, unlike the nullable fields
                // further down.
                statement.bindText(3, t.phone);
                statement.bindText(4, t.msg);
                // Booleans are stored as INTEGER 1 or 0; wantDelivery true binds 1.
                final long wantDelivery = t.wantDelivery ? 1L : 0L;
                statement.bindLong(5, wantDelivery);
                statement.bindLong(6, t.priority);
                statement.bindLong(7, t.state);
                statement.bindLong(8, t.reportedState);
                final long confirmed = t.confirmed ? 1L : 0L;
                statement.bindLong(9, confirmed);
                statement.bindLong(10, t.receivedAt);
                statement.bindLong(11, t.sendAfter);
                // Nullable wrapper fields bind SQL NULL when absent and their value otherwise, so
                // clearing a field in the entity clears the column.
                final Long sentAt = t.sentAt;
                if (sentAt == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, sentAt);
                }
                final Long deliveredAt = t.deliveredAt;
                if (deliveredAt == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, deliveredAt);
                }
                final Long errorAt = t.errorAt;
                if (errorAt == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, errorAt);
                }
                final String error = t.error;
                if (error == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindText(15, error);
                }
                final Integer parts = t.parts;
                if (parts == null) {
                    statement.bindNull(16);
                } else {
                    // parts is an Integer; intValue widens to the long that bindLong takes, so 3
                    // is stored as 3.
                    statement.bindLong(16, parts.intValue());
                }
                final Long smsId = t.smsId;
                if (smsId == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindLong(17, smsId);
                }
                final String messengerChatId = t.messengerChatId;
                if (messengerChatId == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindText(18, messengerChatId);
                }
                final Long messengerTime = t.messengerTime;
                if (messengerTime == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindLong(19, messengerTime);
                }
                final String messengerMsgId = t.messengerMsgId;
                if (messengerMsgId == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindText(20, messengerMsgId);
                }
                statement.bindLong(21, id);
                return;
            }
            case 1: {
                ConnectSim s = (ConnectSim) entity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(statement, "statement");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(s, "entity");
                // slot is both the first column and the key bound at placeholder 15, so a SIM row
                // is matched by its slot, and this update never changes the slot itself.
                final long slot = s.slot;
                statement.bindLong(1, slot);
                final long enabled = s.enabled ? 1L : 0L;
                statement.bindLong(2, enabled);
                // subId is bound as a plain number, while operator and idDevice below may be null.
                statement.bindLong(3, s.subId);
                final String operator = s.operator;
                if (operator == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, operator);
                }
                final Long idDevice = s.idDevice;
                if (idDevice == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, idDevice);
                }
                final long linked = s.linked ? 1L : 0L;
                statement.bindLong(6, linked);
                final String code = s.code;
                if (code == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, code);
                }
                final String dopName = s.dopName;
                if (dopName == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, dopName);
                }
                statement.bindLong(9, s.pauseSec);
                final Integer limitValue = s.limitValue;
                if (limitValue == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, limitValue.intValue());
                }
                final String limitPeriod = s.limitPeriod;
                if (limitPeriod == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, limitPeriod);
                }
                final Integer limitUsed = s.limitUsed;
                if (limitUsed == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, limitUsed.intValue());
                }
                final long limitReached = s.limitReached ? 1L : 0L;
                statement.bindLong(13, limitReached);
                // updatedAt goes into column 14 as given; this adapter does not set it, so the
                // caller decides the timestamp.
                statement.bindLong(14, s.updatedAt);
                statement.bindLong(15, slot);
                return;
            }
            default: {
                ConnectMessenger m = (ConnectMessenger) entity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(statement, "statement");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(m, "entity");
                // kind and accountId together form the key. Each is read once and bound twice, at
                // 1 and 2 for SET and at 16 and 17 for the WHERE clause, in the same order as kind
                // = ? AND account_id = ?.
                final String kind = m.kind;
                statement.bindText(1, kind);
                final String accountId = m.accountId;
                statement.bindText(2, accountId);
                final String name = m.name;
                if (name == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, name);
                }
                final String phone = m.phone;
                if (phone == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, phone);
                }
                final long loggedIn = m.loggedIn ? 1L : 0L;
                statement.bindLong(5, loggedIn);
                final Long idDevice = m.idDevice;
                if (idDevice == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, idDevice);
                }
                final long linked = m.linked ? 1L : 0L;
                statement.bindLong(7, linked);
                final String code = m.code;
                if (code == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, code);
                }
                final String dopName = m.dopName;
                if (dopName == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, dopName);
                }
                // pauseSec is bound directly, while limitValue and limitUsed, being Integer, go
                // through intValue after a null check.
                statement.bindLong(10, m.pauseSec);
                final Integer limitValue = m.limitValue;
                if (limitValue == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, limitValue.intValue());
                }
                final String limitPeriod = m.limitPeriod;
                if (limitPeriod == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindText(12, limitPeriod);
                }
                final Integer limitUsed = m.limitUsed;
                if (limitUsed == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, limitUsed.intValue());
                }
                // limitReached maps to 1 or 0 like loggedIn and linked.
                final long limitReached = m.limitReached ? 1L : 0L;
                statement.bindLong(14, limitReached);
                statement.bindLong(15, m.updatedAt);
                statement.bindText(16, kind);
                statement.bindText(17, accountId);
                return;
            }
        }
    }
}
