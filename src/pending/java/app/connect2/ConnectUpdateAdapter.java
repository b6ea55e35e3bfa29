package app.connect2;

/**
 * UPDATE-адаптеры по первичному ключу: 0 — connect_tasks, 1 — connect_sims, 2 — connect_messengers.
 */
public final class ConnectUpdateAdapter extends u1.c_2 {
    public final int variant;

    public ConnectUpdateAdapter(int variant) {
        super();
        this.variant = variant;
    }

    @Override
    public final String b() {
        // The variant chooses the SQL here and the binding branch in a(); both switches must stay
        // in step, with any value other than 0 or 1 falling to connect_messengers.
        switch (variant) {
            case 0:
                // OR ABORT makes a constraint violation roll back this statement; the other two
                // variants use the plain UPDATE default.
                return "UPDATE OR ABORT `connect_tasks` SET `id` = ?,`id_device` = ?,`phone` = ?,`msg` = ?,`want_delivery` = ?,`priority` = ?,`state` = ?,`reported_state` = ?,`confirmed` = ?,`received_at` = ?,`send_after` = ?,`sent_at` = ?,`delivered_at` = ?,`error_at` = ?,`error` = ?,`parts` = ?,`sms_id` = ?,`messenger_chat_id` = ?,`messenger_time` = ?,`messenger_msg_id` = ? WHERE `id` = ?";
            case 1:
                return "UPDATE `connect_sims` SET `slot` = ?,`enabled` = ?,`sub_id` = ?,`operator` = ?,`id_device` = ?,`linked` = ?,`code` = ?,`dop_name` = ?,`pause_sec` = ?,`limit_value` = ?,`limit_period` = ?,`limit_used` = ?,`limit_reached` = ?,`updated_at` = ? WHERE `slot` = ?";
            default:
                return "UPDATE `connect_messengers` SET `kind` = ?,`account_id` = ?,`name` = ?,`phone` = ?,`logged_in` = ?,`id_device` = ?,`linked` = ?,`code` = ?,`dop_name` = ?,`pause_sec` = ?,`limit_value` = ?,`limit_period` = ?,`limit_used` = ?,`limit_reached` = ?,`updated_at` = ? WHERE `kind` = ? AND `account_id` = ?";
        }
    }

    @Override
    public final void a(c2.c_2 statement, Object entity) {
        // Placeholder indexes are 1-based and must match the column order of the SQL from b(); the
        // trailing index binds the WHERE key.
        switch (variant) {
            case 0: {
                // The cast throws ClassCastException if the entity type does not match the
                // variant.
                ConnectTask t = (ConnectTask) entity;
                aa.h.e(statement, "statement");
                aa.h.e(t, "entity");
                // id is read once and bound twice, as SET `id` at 1 and as the WHERE key at 21, so
                // the row is matched by its current id.
                final long id = t.id;
                statement.d(1, id);
                statement.d(2, t.idDevice);
                statement.k(t.phone, 3);
                statement.k(t.msg, 4);
                // Booleans are stored as INTEGER 1 or 0.
                final long wantDelivery = t.wantDelivery ? 1L : 0L;
                statement.d(5, wantDelivery);
                statement.d(6, t.priority);
                statement.d(7, t.state);
                statement.d(8, t.reportedState);
                final long confirmed = t.confirmed ? 1L : 0L;
                statement.d(9, confirmed);
                statement.d(10, t.receivedAt);
                statement.d(11, t.sendAfter);
                // Nullable columns are bound to SQL NULL through b(index) instead of a value; the
                // same pattern repeats for every nullable field below.
                final Long sentAt = t.sentAt;
                if (sentAt == null) {
                    statement.b(12);
                } else {
                    statement.d(12, sentAt);
                }
                final Long deliveredAt = t.deliveredAt;
                if (deliveredAt == null) {
                    statement.b(13);
                } else {
                    statement.d(13, deliveredAt);
                }
                final Long errorAt = t.errorAt;
                if (errorAt == null) {
                    statement.b(14);
                } else {
                    statement.d(14, errorAt);
                }
                final String error = t.error;
                if (error == null) {
                    statement.b(15);
                } else {
                    statement.k(error, 15);
                }
                // parts is unboxed only after the null check, so a null Integer never throws here.
                final Integer parts = t.parts;
                if (parts == null) {
                    statement.b(16);
                } else {
                    statement.d(16, parts.intValue());
                }
                final Long smsId = t.smsId;
                if (smsId == null) {
                    statement.b(17);
                } else {
                    statement.d(17, smsId);
                }
                final String messengerChatId = t.messengerChatId;
                if (messengerChatId == null) {
                    statement.b(18);
                } else {
                    statement.k(messengerChatId, 18);
                }
                final Long messengerTime = t.messengerTime;
                if (messengerTime == null) {
                    statement.b(19);
                } else {
                    statement.d(19, messengerTime);
                }
                final String messengerMsgId = t.messengerMsgId;
                if (messengerMsgId == null) {
                    statement.b(20);
                } else {
                    statement.k(messengerMsgId, 20);
                }
                // 21 placeholders in all: 20 SET columns plus the WHERE id.
                statement.d(21, id);
                return;
            }
            case 1: {
                ConnectSim s = (ConnectSim) entity;
                aa.h.e(statement, "statement");
                aa.h.e(s, "entity");
                // slot is both the SET value at 1 and the WHERE key at 15.
                final long slot = s.slot;
                statement.d(1, slot);
                final long enabled = s.enabled ? 1L : 0L;
                statement.d(2, enabled);
                // subId is always bound as a number and never as NULL.
                statement.d(3, s.subId);
                final String operator = s.operator;
                if (operator == null) {
                    statement.b(4);
                } else {
                    statement.k(operator, 4);
                }
                final Long idDevice = s.idDevice;
                if (idDevice == null) {
                    statement.b(5);
                } else {
                    statement.d(5, idDevice);
                }
                final long linked = s.linked ? 1L : 0L;
                statement.d(6, linked);
                final String code = s.code;
                if (code == null) {
                    statement.b(7);
                } else {
                    statement.k(code, 7);
                }
                final String dopName = s.dopName;
                if (dopName == null) {
                    statement.b(8);
                } else {
                    statement.k(dopName, 8);
                }
                statement.d(9, s.pauseSec);
                final Integer limitValue = s.limitValue;
                if (limitValue == null) {
                    statement.b(10);
                } else {
                    statement.d(10, limitValue.intValue());
                }
                final String limitPeriod = s.limitPeriod;
                if (limitPeriod == null) {
                    statement.b(11);
                } else {
                    statement.k(limitPeriod, 11);
                }
                final Integer limitUsed = s.limitUsed;
                if (limitUsed == null) {
                    statement.b(12);
                } else {
                    statement.d(12, limitUsed.intValue());
                }
                final long limitReached = s.limitReached ? 1L : 0L;
                statement.d(13, limitReached);
                // updatedAt is bound as a number with no null branch.
                statement.d(14, s.updatedAt);
                statement.d(15, slot);
                return;
            }
            default: {
                ConnectMessenger m = (ConnectMessenger) entity;
                aa.h.e(statement, "statement");
                aa.h.e(m, "entity");
                // kind and accountId form the composite key: bound at 1 and 2 for SET and again at
                // 16 and 17 for the WHERE clause. They have no null branch, matching their NOT
                // NULL columns.
                final String kind = m.kind;
                statement.k(kind, 1);
                final String accountId = m.accountId;
                statement.k(accountId, 2);
                final String name = m.name;
                if (name == null) {
                    statement.b(3);
                } else {
                    statement.k(name, 3);
                }
                final String phone = m.phone;
                if (phone == null) {
                    statement.b(4);
                } else {
                    statement.k(phone, 4);
                }
                final long loggedIn = m.loggedIn ? 1L : 0L;
                statement.d(5, loggedIn);
                final Long idDevice = m.idDevice;
                if (idDevice == null) {
                    statement.b(6);
                } else {
                    statement.d(6, idDevice);
                }
                final long linked = m.linked ? 1L : 0L;
                statement.d(7, linked);
                final String code = m.code;
                if (code == null) {
                    statement.b(8);
                } else {
                    statement.k(code, 8);
                }
                final String dopName = m.dopName;
                if (dopName == null) {
                    statement.b(9);
                } else {
                    statement.k(dopName, 9);
                }
                statement.d(10, m.pauseSec);
                final Integer limitValue = m.limitValue;
                if (limitValue == null) {
                    statement.b(11);
                } else {
                    statement.d(11, limitValue.intValue());
                }
                final String limitPeriod = m.limitPeriod;
                if (limitPeriod == null) {
                    statement.b(12);
                } else {
                    statement.k(limitPeriod, 12);
                }
                final Integer limitUsed = m.limitUsed;
                if (limitUsed == null) {
                    statement.b(13);
                } else {
                    statement.d(13, limitUsed.intValue());
                }
                final long limitReached = m.limitReached ? 1L : 0L;
                statement.d(14, limitReached);
                // 17 placeholders in total: 15 SET columns plus the two key columns.
                statement.d(15, m.updatedAt);
                statement.k(kind, 16);
                statement.k(accountId, 17);
                return;
            }
        }
    }
}
