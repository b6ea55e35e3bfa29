/*
 * Describes one SIM slot as an immutable value: whether it is enabled, its subscription id and
 * operator, the device link, a pause in seconds, an optional usage limit and a last-update time.
 * New values come from copy, which rebuilds an instance from a source and a mask. hasSubId tells
 * whether subId holds a real id. Equality and hashing cover all fourteen fields, so a value that
 * differs only in updatedAt is unequal.
 */
package app.connect2;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectSim {
    /**
     * Identifies the slot; copy always keeps the source's slot, so a copy never moves to another
     * slot.
     */
    public final int slot;
    public final boolean enabled;
    /**
     * hasSubId reads a negative value as no subscription id.
     */
    public final int subId;
    /**
     * Unlike in ConnectMessenger, no constructor argument here is null-checked, so operator and
     * the other reference fields may be null.
     */
    public final String operator;
    public final Long idDevice;
    public final boolean linked;
    public final String code;
    public final String dopName;
    public final int pauseSec;
    public final Integer limitValue;
    public final String limitPeriod;
    public final Integer limitUsed;
    public final boolean limitReached;
    /**
     * Epoch milliseconds; unlike ConnectMessenger.copy, copy here has a mask bit (8192) that keeps
     * the source's value.
     */
    public final long updatedAt;

    public ConnectSim(int slot, boolean enabled, int subId, String operator, Long idDevice, boolean linked, String code, String dopName, int pauseSec, Integer limitValue, String limitPeriod, Integer limitUsed, boolean limitReached, long updatedAt) {
        this.slot = slot;
        this.enabled = enabled;
        this.subId = subId;
        this.operator = operator;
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

    // A set mask bit keeps the source's value for that field.
    public static ConnectSim copy(ConnectSim source, boolean enabled, int subId, String operator, Long idDevice, boolean linked, String code, String dopName, int pauseSec, Integer limitValue, String limitPeriod, Integer limitUsed, boolean limitReached, long updatedAt, int mask) {
        // Bits run from 2 for enabled to 8192 for updatedAt, doubling for each field in
        // declaration order, and slot has none. Example: mask 16380 sets bits 4 through 8192 and
        // keeps every field except enabled, which takes the argument.
        int slot = source.slot;
        boolean resolvedEnabled = (mask & 2) != 0 ? source.enabled : enabled;
        int resolvedSubId = (mask & 4) != 0 ? source.subId : subId;
        String resolvedOperator = (mask & 8) != 0 ? source.operator : operator;
        Long resolvedIdDevice = (mask & 16) != 0 ? source.idDevice : idDevice;
        boolean resolvedLinked = (mask & 32) != 0 ? source.linked : linked;
        String resolvedCode = (mask & 64) != 0 ? source.code : code;
        String resolvedDopName = (mask & 128) != 0 ? source.dopName : dopName;
        int resolvedPauseSec = (mask & 256) != 0 ? source.pauseSec : pauseSec;
        Integer resolvedLimitValue = (mask & 512) != 0 ? source.limitValue : limitValue;
        String resolvedLimitPeriod = (mask & 1024) != 0 ? source.limitPeriod : limitPeriod;
        Integer resolvedLimitUsed = (mask & 2048) != 0 ? source.limitUsed : limitUsed;
        boolean resolvedLimitReached = (mask & 4096) != 0 ? source.limitReached : limitReached;
        // updatedAt is kept or replaced like the others, so a caller that wants a fresh timestamp
        // must leave bit 8192 clear and pass the new time.
        long resolvedUpdatedAt = (mask & 8192) != 0 ? source.updatedAt : updatedAt;
        source.getClass();
        // Passes the resolved values straight to the constructor, which stores them without
        // checks.
        return new ConnectSim(slot, resolvedEnabled, resolvedSubId, resolvedOperator, resolvedIdDevice, resolvedLinked, resolvedCode, resolvedDopName, resolvedPauseSec, resolvedLimitValue, resolvedLimitPeriod, resolvedLimitUsed, resolvedLimitReached, resolvedUpdatedAt);
    }

    /**
     * The test is only on sign. Example: subId -1 gives false, while subId 0 or 3 gives true.
     */
    public final boolean hasSubId() {
        return this.subId >= 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConnectSim)) {
            return false;
        }
        ConnectSim other = (ConnectSim) obj;
        // Compares all fourteen fields; the nullable ones go through Intrinsics.areEqual, which
        // counts two nulls as equal.
        return this.slot == other.slot
                && this.enabled == other.enabled
                && this.subId == other.subId
                && Intrinsics.areEqual(this.operator, other.operator)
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
        // Folds the same fields that equals compares, with multiplier 31 in declaration order, so
        // equal sims hash alike; nulls add 0 and overflow wraps silently.
        int result = (Integer.hashCode(this.slot) * 31 + Boolean.hashCode(this.enabled)) * 31;
        result = (result + Integer.hashCode(this.subId)) * 31;
        String operator = this.operator;
        result = (result + (operator == null ? 0 : operator.hashCode())) * 31;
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
        // Prints every field in declaration order, with null values shown as null.
        StringBuilder sb = new StringBuilder("ConnectSim(slot=");
        sb.append(this.slot);
        sb.append(", enabled=");
        sb.append(this.enabled);
        sb.append(", subId=");
        sb.append(this.subId);
        sb.append(", operator=");
        sb.append(this.operator);
        sb.append(", idDevice=");
        sb.append(this.idDevice);
        sb.append(", linked=");
        sb.append(this.linked);
        sb.append(", code=");
        sb.append(this.code).append(", dopName=").append(this.dopName).append(", pauseSec=");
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
        sb.append(this.updatedAt);
        sb.append(")");
        return sb.toString();
    }
}
