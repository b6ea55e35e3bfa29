package app.data;

import java.util.Objects;

/**
 * One row of the SMS provider. simSlot holds the subscription id, simIndex the 1-based SIM slot;
 * status is the provider's message type (1 inbox, 2 sent, 4 outbox, 5 failed, 6 queued).
 */
public final class SmsMessage2 implements SmsItem {
    public final String address;
    public final String body;
    public final long date;
    public final int read;
    public final int type;
    public final int simSlot;
    public final int simIndex;
    public final int status;
    public final long id;

    public SmsMessage2(String address, String body, long date, int read, int type, int subId, int slot, long id) {
        this.address = address == null ? "" : address;
        this.body = body == null ? "" : body;
        this.date = date;
        this.read = read;
        this.type = type;
        this.simSlot = subId;
        this.simIndex = slot < 0 ? -1 : slot + 1;
        this.status = type;
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getBody() {
        return body;
    }

    public long getDate() {
        return date;
    }

    /** Subscription id the message went through (-1 when unknown). */
    public int getSim() {
        return simSlot;
    }

    @Override
    public long getTimestamp() {
        return date;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public boolean isOutgoing() {
        return type == 2 || type == 4 || type == 5 || type == 6;
    }

    public static boolean isFailed(SmsMessage2 sms) {
        return sms.type == 5 || sms.status == 64;
    }

    /** A failed or still pending outgoing message can be sent again. */
    public static boolean canResend(SmsMessage2 sms) {
        return sms.isOutgoing() && (isFailed(sms) || sms.type == 4 || sms.type == 6);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SmsMessage2)) return false;
        SmsMessage2 m = (SmsMessage2) o;
        return id == m.id && date == m.date && read == m.read && type == m.type && simSlot == m.simSlot
                && simIndex == m.simIndex && address.equals(m.address) && body.equals(m.body);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, address, body, date, read, type, simSlot, simIndex);
    }

    @Override
    public String toString() {
        return "SmsMessage2(id=" + id + ", address=" + address + ", type=" + type + ", date=" + date + ")";
    }
}
