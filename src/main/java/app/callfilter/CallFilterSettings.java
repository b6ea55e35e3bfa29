/*
 * Immutable value holding the call filter mode and three switches, with value equality over all
 * four fields.
 */
package app.callfilter;

public final class CallFilterSettings {
    public final boolean blockHidden;
    public final CallFilterMode mode;
    public final boolean useContacts;
    public final boolean useManual;

    /**
     * Arguments come in the order mode, useContacts, useManual, blockHidden; a null mode is
     * rejected at once.
     */
    public CallFilterSettings(CallFilterMode callFilterMode, boolean z, boolean z2, boolean z3) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callFilterMode, "mode");
        this.mode = callFilterMode;
        this.useContacts = z;
        this.useManual = z2;
        this.blockHidden = z3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CallFilterSettings)) {
            return false;
        }
        CallFilterSettings other = (CallFilterSettings) obj;
        return this.mode == other.mode && this.useContacts == other.useContacts && this.useManual == other.useManual && this.blockHidden == other.blockHidden;
    }

    /**
     * Combines the fields with the usual multiplier 31 in the order mode, useContacts, useManual,
     * blockHidden; it uses the same fields as equals, so equal settings hash alike.
     */
    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.blockHidden) + ((this.mode.hashCode() * 31 + Boolean.hashCode(this.useContacts)) * 31 + Boolean.hashCode(this.useManual)) * 31;
    }

    @Override
    public final String toString() {
        return "Settings(mode=" + this.mode + ", useContacts=" + this.useContacts + ", useManual=" + this.useManual + ", blockHidden=" + this.blockHidden + ")";
    }
}
