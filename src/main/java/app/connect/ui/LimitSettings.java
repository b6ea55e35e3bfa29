/*
 * Immutable snapshot of one device's limit fields, built by the click listeners from an account or
 * SIM record and handed to the limit dialogs. Equality, hashing and the text form cover all five
 * fields, and nullable fields are compared null-safely.
 */
package app.connect.ui;

import kotlin.jvm.internal.Intrinsics;

public final class LimitSettings {
    /**
     * Always set; the listeners skip building a snapshot when the source record has no device id.
     */
    public final long idDevice;
    public final String limitPeriod;
    public final Integer limitValue;
    public final String dopName;
    public final int pauseSec;

    public LimitSettings(long j, String str, Integer num, String str2, int i) {
        this.idDevice = j;
        this.dopName = str;
        this.limitValue = num;
        this.limitPeriod = str2;
        this.pauseSec = i;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LimitSettings)) {
            return false;
        }
        LimitSettings limitSettings = (LimitSettings) obj;
        if (this.idDevice != limitSettings.idDevice || !Intrinsics.areEqual(this.dopName, limitSettings.dopName) || !Intrinsics.areEqual(this.limitValue, limitSettings.limitValue) || !Intrinsics.areEqual(this.limitPeriod, limitSettings.limitPeriod) || this.pauseSec != limitSettings.pauseSec) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Standard 31-multiplier combination in field order, where null fields contribute 0, so
        // snapshots that are equal under equals always hash the same.
        int m = ((Long.hashCode(this.idDevice) * 31) + (this.dopName == null ? 0 : this.dopName.hashCode())) * 31;
        Integer num = this.limitValue;
        int hashCode = (m + (num == null ? 0 : num.hashCode())) * 31;
        String str = this.limitPeriod;
        return Integer.hashCode(this.pauseSec) + ((hashCode + (str != null ? str.hashCode() : 0)) * 31);
    }

    public final String toString() {
        long j = this.idDevice;
        String str = this.dopName;
        Integer num = this.limitValue;
        String str2 = this.limitPeriod;
        int i = this.pauseSec;
        // The text begins with Settings( rather than the class name.
        StringBuilder sb = new StringBuilder("Settings(idDevice=");
        sb.append(j);
        sb.append(", dopName=");
        sb.append(str);
        sb.append(", limitValue=");
        sb.append(num);
        sb.append(", limitPeriod=");
        sb.append(str2);
        sb.append(", pauseSec=");
        sb.append(i);
        sb.append(")");
        return sb.toString();
    }
}
