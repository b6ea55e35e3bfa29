/*
 * Holds a contact's structured given, middle and family name and compares instances by all three
 * fields.
 */
package app.contacts2;

import kotlin.jvm.internal.Intrinsics;

public final class NameParts {
    public final String givenName;
    public final String middleName;
    public final String familyName;

    public NameParts(String givenName, String middleName, String familyName) {
        this.givenName = givenName;
        this.middleName = middleName;
        this.familyName = familyName;
    }

    @Override
    public final boolean equals(Object other) {
        // Each field is compared null-safely with Intrinsics.areEqual, so two null middle names
        // count as equal.
        if (this == other) {
            return true;
        }
        if (!(other instanceof NameParts)) {
            return false;
        }
        NameParts nameParts = (NameParts) other;
        if (!Intrinsics.areEqual(this.givenName, nameParts.givenName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.middleName, nameParts.middleName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.familyName, nameParts.familyName)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // givenName and familyName are dereferenced, so both must be non-null here; only a null
        // middleName counts as 0. Example: given "a" (97), middle null, family "b" (98) gives
        // (97*31+0)*31+98 = 93315.
        int hash = (this.givenName.hashCode() * 31 + (this.middleName == null ? 0 : this.middleName.hashCode())) * 31;
        return this.familyName.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return "NameParts(given=" + this.givenName + ", middle=" + this.middleName + ", family=" + this.familyName + ")";
    }
}
