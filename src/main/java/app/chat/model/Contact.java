/*
 * Immutable person record with a required id and an optional name and phone. It is used as a chat
 * peer, a message sender and the signed-in user, and equals compares id, name and phone in that
 * order.
 */
package app.chat.model;

import kotlin.jvm.internal.Intrinsics;

public final class Contact {
    public final String id;
    public final String name;
    public final String phone;

    public Contact(String id, String name, String phone) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.name = name;
        this.phone = phone;
    }

    @Override
    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof Contact)) {
            return false;
        }
        Contact other = (Contact) that;
        if (!Intrinsics.areEqual(this.id, other.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, other.name)) {
            return false;
        }
        return Intrinsics.areEqual(this.phone, other.phone);
    }

    @Override
    public final int hashCode() {
        // The id hash times 31, plus the name hash (0 if null), times 31, plus the phone hash (0
        // if null); e.g. id "a" with no name or phone gives 97 * 31 * 31 = 93217.
        int iHashCode = this.id.hashCode() * 31;
        String str = this.name;
        int iHashCode2 = (iHashCode + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.phone;
        return iHashCode2 + (str2 != null ? str2.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sbN = new StringBuilder("Contact(id=").append(this.id).append(", name=").append(this.name).append(", phone=");
        return sbN.append(this.phone).append(")").toString();
    }
}
