/*
 * Immutable description of one SIM entry: slot and subId integers plus optional operator and
 * mccMnc strings. Equality compares all four fields, with a null string equal only to null.
 * hashCode mixes the fields in declaration order with multiplier 31, so equal objects hash alike.
 */
package app.connect;

import kotlin.jvm.internal.Intrinsics;

public final class PhoneSim {
    public final int slot;
    public final int subId;
    @org.jetbrains.annotations.Nullable()
    public final java.lang.String operator;
    @org.jetbrains.annotations.Nullable()
    public final java.lang.String mccMnc;
    
    public PhoneSim(int slot, int subId, @org.jetbrains.annotations.Nullable()
    java.lang.String operator, @org.jetbrains.annotations.Nullable()
    java.lang.String mccMnc) {
        super();
        this.slot = slot;
        this.subId = subId;
        this.operator = operator;
        this.mccMnc = mccMnc;
    }
    
    @java.lang.Override()
    public final boolean equals(@org.jetbrains.annotations.Nullable()
    java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PhoneSim)) {
            return false;
        }
        PhoneSim sim = (PhoneSim) other;
        if (slot != sim.slot) {
            return false;
        }
        if (subId != sim.subId) {
            return false;
        }
        if (!Intrinsics.areEqual(operator, sim.operator)) {
            return false;
        }
        if (!Intrinsics.areEqual(mccMnc, sim.mccMnc)) {
            return false;
        }
        return true;
    }
    
    @java.lang.Override()
    public final int hashCode() {
        // Example: slot 0, subId 1 and both strings null give 0, then (0 + 1) * 31 = 31, then (31
        // + 0) * 31 = 961, then 961 + 0 = 961.
        int slotHash = Integer.hashCode(this.slot) * 31;
        int subIdHash = (slotHash + Integer.hashCode(subId)) * 31;
        java.lang.String operator = this.operator;
        int operatorHash = (subIdHash + (operator == null ? 0 : operator.hashCode())) * 31;
        java.lang.String mccMnc = this.mccMnc;
        return operatorHash + (mccMnc != null ? mccMnc.hashCode() : 0);
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String toString() {
        // Null operator or mccMnc prints as the text null, because StringBuilder.append writes it
        // that way.
        return new StringBuilder("PhoneSim(slot=").append(slot).append(", subId=").append(subId).append(", operator=")
                .append(operator).append(", mccMnc=").append(mccMnc).append(")").toString();
    }
}
