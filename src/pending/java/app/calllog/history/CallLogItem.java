package app.calllog.history;

import com.google.android.gms.internal.measurement.c5_2;

import app.util.CallUtils;

/**
 * An immutable call-log row with value equality over all ten fields, so the list differ can tell
 * whether a row's content has changed.
 */
public final class CallLogItem {
    public final long id;
    public final String number;
    public final int type;
    public final long date;
    public final long duration;
    public final String name;
    public final String photoUri;
    public final int subId;
    public final String cnapName;
    public final String blockReasonText;

    public CallLogItem(long id, String number, int type, long date, long duration, String name, String photoUri, int subId, String cnapName, String blockReasonText) {
        this.id = id;
        this.number = number;
        this.type = type;
        this.date = date;
        this.duration = duration;
        this.name = name;
        this.photoUri = photoUri;
        this.subId = subId;
        this.cnapName = cnapName;
        this.blockReasonText = blockReasonText;
    }

    /**
     * Every field takes part in the comparison, so a change to the name, the photo or the block
     * reason alone makes the row count as changed.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CallLogItem)) {
            return false;
        }
        CallLogItem callLogItem = (CallLogItem) obj;
        if (this.id != callLogItem.id) {
            return false;
        }
        if (!aa.h.a(this.number, callLogItem.number)) {
            return false;
        }
        if (this.type != callLogItem.type) {
            return false;
        }
        if (this.date != callLogItem.date) {
            return false;
        }
        if (this.duration != callLogItem.duration) {
            return false;
        }
        if (!aa.h.a(this.name, callLogItem.name)) {
            return false;
        }
        if (!aa.h.a(this.photoUri, callLogItem.photoUri)) {
            return false;
        }
        if (this.subId != callLogItem.subId) {
            return false;
        }
        if (!aa.h.a(this.cnapName, callLogItem.cnapName)) {
            return false;
        }
        if (!aa.h.a(this.blockReasonText, callLogItem.blockReasonText)) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same fields as equals, combined with a multiplier of 31 at each step; nullable
     * strings contribute 0 when null, so equal rows always have equal hashes.
     */
    @Override
    public final int hashCode() {
        int f = c5_2.f(Long.hashCode(this.id) * 31, 31, this.number);
        int a = CallUtils.hashInt(this.type, f, 31);
        int b = CallUtils.hashLong(this.date, a, 31);
        int f2 = c5_2.f(CallUtils.hashLong(this.duration, b, 31), 31, this.name);
        String str = this.photoUri;
        int hashCode = (f2 + (str == null ? 0 : str.hashCode())) * 31;
        int a2 = CallUtils.hashInt(this.subId, hashCode, 31);
        String str2 = this.cnapName;
        int hashCode2 = (a2 + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.blockReasonText;
        return hashCode2 + (str3 != null ? str3.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("CallLogItem(id=");
        sb.append(this.id);
        sb.append(", number=");
        sb.append(this.number);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", date=");
        sb.append(this.date);
        sb.append(", duration=");
        sb.append(this.duration);
        sb.append(", name=");
        CallUtils.appendAll(sb, this.name, ", photoUri=", this.photoUri, ", subId=");
        sb.append(this.subId);
        sb.append(", cnapName=");
        sb.append(this.cnapName);
        sb.append(", blockReasonText=");
        return CallUtils.appendAndBuild(sb, this.blockReasonText, ")");
    }
}
