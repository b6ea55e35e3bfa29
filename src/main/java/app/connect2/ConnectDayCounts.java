/*
 * Holds one device's daily SMS tallies as an immutable value: the device id, the count of messages
 * sent and the count that failed. Equality, hashing and the text form all cover exactly these
 * three fields, so two instances with the same numbers act as the same map key or set member.
 */
package app.connect2;

// Счётчики за день по устройству: сколько SMS отправлено и сколько не ушло.
public final class ConnectDayCounts {
    public final long idDevice;
    public final int  sent;
    public final int  failed;

    public ConnectDayCounts(long idDevice, int sent, int failed) {
        this.idDevice = idDevice;
        this.sent = sent;
        this.failed = failed;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConnectDayCounts)) {
            return false;
        }
        ConnectDayCounts other = (ConnectDayCounts) o;
        if (idDevice != other.idDevice) {
            return false;
        }
        if (sent != other.sent) {
            return false;
        }
        return failed == other.failed;
    }

    @Override
    public final int hashCode() {
        // The fields are folded in order with multiplier 31. For idDevice=1, sent=2, failed=3 the
        // hash is (1*31+2)*31+3 = 1026.
        int result = Long.hashCode(this.idDevice) * 31;
        int combined = (result + Integer.hashCode(sent)) * 31;
        return Integer.hashCode(failed) + combined;
    }

    @Override
    public final String toString() {
        return "ConnectDayCounts(idDevice=" + idDevice + ", sent=" + sent + ", failed=" + failed + ")";
    }
}
