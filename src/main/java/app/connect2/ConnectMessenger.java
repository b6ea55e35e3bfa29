/*
 * Describes one messenger account as an immutable value: its kind and account id, optional contact
 * details, the login and link state, a device id, a pause in seconds, an optional usage limit and
 * a last-update time. Values are built either through the full constructor or through the short
 * mask constructor, which fills defaults and stamps the current clock. Changes are made by copy,
 * which builds a new instance rather than changing one. Equality and hashing compare every field,
 * updatedAt included, so two snapshots of the same account with different updatedAt values are
 * never equal.
 */
package app.connect2;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectMessenger {
    /**
     * Required non-null together with accountId; copy always carries both over from the source, so
     * copying can change neither.
     */
    public final String kind;
    public final String accountId;
    public final String name;
    public final String phone;
    public final boolean loggedIn;
    /**
     * Nullable boxed id; equals compares it null-safely and hashCode counts null as 0.
     */
    public final Long idDevice;
    public final boolean linked;
    public final String code;
    public final String dopName;
    public final int pauseSec;
    /**
     * limitReached is a separate stored flag, not derived here from limitValue and limitUsed, and
     * each of the three limit fields may be null on its own.
     */
    public final Integer limitValue;
    public final String limitPeriod;
    public final Integer limitUsed;
    public final boolean limitReached;
    /**
     * Epoch milliseconds; the short constructor stamps System.currentTimeMillis(), and copy always
     * takes the caller's value because no mask bit keeps it.
     */
    public final long updatedAt;

    public ConnectMessenger(String kind, String accountId, String name, String phone, boolean loggedIn, Long idDevice, boolean linked, String code, String dopName, int pauseSec, Integer limitValue, String limitPeriod, Integer limitUsed, boolean limitReached, long updatedAt) {
        // Throws with the parameter's name if kind or accountId is null; every other reference
        // field accepts null.
        Intrinsics.checkNotNullParameter(kind, "kind");
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        this.kind = kind;
        this.accountId = accountId;
        this.name = name;
        this.phone = phone;
        this.loggedIn = loggedIn;
        this.idDevice = idDevice;
        this.linked = linked;
        this.code = code;
        this.dopName = dopName;
        this.pauseSec = pauseSec;
        this.limitValue = limitValue;
        this.limitPeriod = limitPeriod;
        this.limitUsed = limitUsed;
        this.limitReached = limitReached;
        this.updatedAt = updatedAt;
    }

    // Mask bits 4 and 8 drop name and phone; bit 16 sets loggedIn. Other fields take defaults.
    public ConnectMessenger(int mask, String kind, String accountId, String name, String phone) {
        // Example: mask 20 (4 plus 16) gives a null name, the phone as passed and loggedIn true;
        // updatedAt is read from the clock when this constructor runs.
        this(kind, accountId, (mask & 4) != 0 ? null : name, (mask & 8) != 0 ? null : phone, (mask & 16) != 0, null, false, null, null, 0, null, null, null, false, System.currentTimeMillis());
    }

    // A set mask bit keeps the source's value for that field.
    public static ConnectMessenger copy(ConnectMessenger source, String name, String phone, boolean loggedIn, Long idDevice, boolean linked, String code, String dopName, int pauseSec, Integer limitValue, String limitPeriod, Integer limitUsed, boolean limitReached, long updatedAt, int mask) {
        // kind and accountId have no mask bit and always come from the source. Example: mask 12 (4
        // plus 8) keeps the source's name and phone, while the other ten masked fields and
        // updatedAt take the arguments.
        String kind = source.kind;
        String accountId = source.accountId;
        String resolvedName = (mask & 4) != 0 ? source.name : name;
        String resolvedPhone = (mask & 8) != 0 ? source.phone : phone;
        boolean resolvedLoggedIn = (mask & 16) != 0 ? source.loggedIn : loggedIn;
        Long resolvedIdDevice = (mask & 32) != 0 ? source.idDevice : idDevice;
        boolean resolvedLinked = (mask & 64) != 0 ? source.linked : linked;
        String resolvedCode = (mask & 128) != 0 ? source.code : code;
        String resolvedDopName = (mask & 256) != 0 ? source.dopName : dopName;
        int resolvedPauseSec = (mask & 512) != 0 ? source.pauseSec : pauseSec;
        Integer resolvedLimitValue = (mask & 1024) != 0 ? source.limitValue : limitValue;
        String resolvedLimitPeriod = (mask & 2048) != 0 ? source.limitPeriod : limitPeriod;
        Integer resolvedLimitUsed = (mask & 4096) != 0 ? source.limitUsed : limitUsed;
        boolean resolvedLimitReached = (mask & 8192) != 0 ? source.limitReached : limitReached;
        source.getClass();
        Intrinsics.checkNotNullParameter(kind, "kind");
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        // Goes through the full constructor, so the copy gets the same null checks as a new
        // instance.
        return new ConnectMessenger(kind, accountId, resolvedName, resolvedPhone, resolvedLoggedIn, resolvedIdDevice, resolvedLinked, resolvedCode, resolvedDopName, resolvedPauseSec, resolvedLimitValue, resolvedLimitPeriod, resolvedLimitUsed, resolvedLimitReached, updatedAt);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConnectMessenger)) {
            return false;
        }
        ConnectMessenger other = (ConnectMessenger) obj;
        // Compares all fifteen fields; the nullable ones use Intrinsics.areEqual, which treats two
        // nulls as equal.
        return Intrinsics.areEqual(this.kind, other.kind)
                && Intrinsics.areEqual(this.accountId, other.accountId)
                && Intrinsics.areEqual(this.name, other.name)
                && Intrinsics.areEqual(this.phone, other.phone)
                && this.loggedIn == other.loggedIn
                && Intrinsics.areEqual(this.idDevice, other.idDevice)
                && this.linked == other.linked
                && Intrinsics.areEqual(this.code, other.code)
                && Intrinsics.areEqual(this.dopName, other.dopName)
                && this.pauseSec == other.pauseSec
                && Intrinsics.areEqual(this.limitValue, other.limitValue)
                && Intrinsics.areEqual(this.limitPeriod, other.limitPeriod)
                && Intrinsics.areEqual(this.limitUsed, other.limitUsed)
                && this.limitReached == other.limitReached
                && this.updatedAt == other.updatedAt;
    }

    public final int hashCode() {
        // Builds the usual 31-based polynomial over the same fields that equals compares, in
        // declaration order, so equal instances hash alike; null fields add 0 and int overflow
        // wraps.
        int result = (this.kind.hashCode() * 31 + this.accountId.hashCode()) * 31;
        String name = this.name;
        result = (result + (name == null ? 0 : name.hashCode())) * 31;
        String phone = this.phone;
        result = ((result + (phone == null ? 0 : phone.hashCode())) * 31 + Boolean.hashCode(this.loggedIn)) * 31;
        Long idDevice = this.idDevice;
        result = ((result + (idDevice == null ? 0 : idDevice.hashCode())) * 31 + Boolean.hashCode(this.linked)) * 31;
        String code = this.code;
        result = (result + (code == null ? 0 : code.hashCode())) * 31;
        String dopName = this.dopName;
        result = ((result + (dopName == null ? 0 : dopName.hashCode())) * 31 + Integer.hashCode(this.pauseSec)) * 31;
        Integer limitValue = this.limitValue;
        result = (result + (limitValue == null ? 0 : limitValue.hashCode())) * 31;
        String limitPeriod = this.limitPeriod;
        result = (result + (limitPeriod == null ? 0 : limitPeriod.hashCode())) * 31;
        Integer limitUsed = this.limitUsed;
        return Long.hashCode(this.updatedAt) + ((result + (limitUsed == null ? 0 : limitUsed.hashCode())) * 31 + Boolean.hashCode(this.limitReached)) * 31;
    }

    public final String toString() {
        // Prints every field in declaration order. Null values appear as the text null, and name
        // and phone are printed as stored.
        StringBuilder sb = new StringBuilder("ConnectMessenger(kind=").append(this.kind).append(", accountId=").append(this.accountId).append(", name=");
        sb.append(this.name).append(", phone=").append(this.phone).append(", loggedIn=");
        sb.append(this.loggedIn);
        sb.append(", idDevice=");
        sb.append(this.idDevice);
        sb.append(", linked=");
        sb.append(this.linked);
        sb.append(", code=");
        sb.append(this.code);
        sb.append(", dopName=");
        sb.append(this.dopName);
        sb.append(", pauseSec=");
        sb.append(this.pauseSec);
        sb.append(", limitValue=");
        sb.append(this.limitValue);
        sb.append(", limitPeriod=");
        sb.append(this.limitPeriod);
        sb.append(", limitUsed=");
        sb.append(this.limitUsed);
        sb.append(", limitReached=");
        sb.append(this.limitReached);
        sb.append(", updatedAt=");
        return sb.append(this.updatedAt).append(")").toString();
    }
}
