/*
 * Immutable value holding the phone, name and email of a contact waiting to be saved; all three
 * are required non-null and are used together for equality, hashing and display.
 */
package app.calls;

import kotlin.jvm.internal.Intrinsics;

public final class PendingContact {
    public final String phone;
    public final String name;
    public final String email;

    public PendingContact(String phone, String name, String email) {
        Intrinsics.checkNotNullParameter(phone, "phone");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(email, "email");
        this.phone = phone;
        this.name = name;
        this.email = email;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PendingContact)) return false;
        PendingContact that = (PendingContact) other;
        if (!Intrinsics.areEqual(this.phone, that.phone)) return false;
        if (!Intrinsics.areEqual(this.name, that.name)) return false;
        if (!Intrinsics.areEqual(this.email, that.email)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Computes ((phone*31 + name)*31 + email) in int arithmetic with wrapping overflow, so
        // contacts that are equal field by field hash alike.
        return this.email.hashCode() + (this.phone.hashCode() * 31 + this.name.hashCode()) * 31;
    }

    @Override
    public String toString() {
        // Output reads like "Pending(phone=…, name=…, email=…)".
        StringBuilder t = new StringBuilder("Pending(phone=").append(this.phone).append(", name=").append(this.name).append(", email=");
        return t.append(this.email).append(")").toString();
    }
}
