/*
 * Immutable key wrapping one nullable address string. Two keys are equal when
 * ObjectHelper.areEqual says their addresses match, and EMPTY wraps a null address.
 */
package app.sms.service;

import java.util.Arrays;

public final class AddressKey {
    public static final AddressKey EMPTY = new AddressKey(null);

    public final String address;

    public AddressKey(String address) {
        this.address = address;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AddressKey)) {
            return false;
        }
        AddressKey other = (AddressKey) obj;
        return ObjectHelper.areEqual(address, other.address);
    }

    @Override
    public final int hashCode() {
        // Hashing a one-element array lets a null address hash without throwing.
        return Arrays.hashCode(new Object[] { address });
    }
}
