package app.data;

import java.util.Objects;

/**
 * One call-log row shown among the messages: type as in CallLog.Calls.TYPE, duration in seconds,
 * simSlot (also read as sim) the subscription id of the call's phone account (-1 when unknown).
 */
public final class Call2 implements SmsItem {
    public final long id;
    public final String number;
    public final int type;
    public final long date;
    public final long duration;
    public final int simSlot;

    public Call2(long id, String number, int type, long date, long duration, int simSlot) {
        this.id = id;
        this.number = number == null ? "" : number;
        this.type = type;
        this.date = date;
        this.duration = duration;
        this.simSlot = simSlot;
    }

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
        return type == 2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Call2)) return false;
        Call2 c = (Call2) o;
        return id == c.id && type == c.type && date == c.date && duration == c.duration && simSlot == c.simSlot
                && number.equals(c.number);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, number, type, date, duration, simSlot);
    }

    @Override
    public String toString() {
        return "Call2(id=" + id + ", number=" + number + ", type=" + type + ", date=" + date + ")";
    }
}
