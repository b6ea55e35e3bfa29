/*
 * Immutable value for one call log row as produced by queryCallLog: the row id, number, call type,
 * date and duration, the resolved display name, contact photo URI, SIM subscription id, CNAP name
 * and block reason text. equals and hashCode both cover all ten fields, so two reads of an
 * unchanged row compare equal, while a change to any single field, such as a new photo URI, makes
 * them differ.
 */
package app.calllog.history;

public final class CallLogItem {
    public final long id;
    public final String number;
    public final int type;
    public final long date;
    public final long duration;
    /**
     * Never null when built by queryCallLog, which falls back to the CNAP name or the number.
     */
    public final String name;
    public final String photoUri;
    public final int subId;
    /**
     * Set from the CNAP parse of the cached name or, failing that, from the CNAP cache by number,
     * independent of which name was chosen for display.
     */
    public final String cnapName;
    /**
     * Null unless the call type is 6.
     */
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
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.number, callLogItem.number)) {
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
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.name, callLogItem.name)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.photoUri, callLogItem.photoUri)) {
            return false;
        }
        if (this.subId != callLogItem.subId) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.cnapName, callLogItem.cnapName)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.blockReasonText, callLogItem.blockReasonText)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Requires number and name to be non-null, since they are hashed directly, while photoUri,
        // cnapName and blockReasonText add 0 when null; every step multiplies the running value by
        // 31 before adding the next field, in the same order as equals.
        int f = (Long.hashCode(this.id) * 31 + this.number.hashCode()) * 31;
        int a = (f + Integer.hashCode(this.type)) * 31;
        int b = (a + Long.hashCode(this.date)) * 31;
        int f2 = ((b + Long.hashCode(this.duration)) * 31 + this.name.hashCode()) * 31;
        String str = this.photoUri;
        int hashCode = (f2 + (str == null ? 0 : str.hashCode())) * 31;
        int a2 = (hashCode + Integer.hashCode(this.subId)) * 31;
        String str2 = this.cnapName;
        int hashCode2 = (a2 + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.blockReasonText;
        return hashCode2 + (str3 != null ? str3.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Produces "CallLogItem(id=..., number=..., ...)" listing all fields, with null values
        // printed as null.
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
        sb.append(this.name).append(", photoUri=").append(this.photoUri).append(", subId=");
        sb.append(this.subId);
        sb.append(", cnapName=");
        sb.append(this.cnapName);
        sb.append(", blockReasonText=");
        return sb.append(this.blockReasonText).append(")").toString();
    }
}
