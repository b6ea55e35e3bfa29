package app.dialer.search;

/**
 * Phone half of a candidate: the [start,end) range to highlight in the phone
 * number, plus the start of the match within its digits only.
 */
public final class PhoneHit {

    /**
     * start and end index the phone string, with end exclusive. digitStart indexes the digits-only
     * form. For example, "51" in "555-1234" has digitStart 2, start 2 and end 5, so the range
     * covers "5-1".
     */
    public final int start;

    public final int end;

    public final int digitStart;

    public PhoneHit(int start, int end, int digitStart) {
        this.start = start;
        this.end = end;

        this.digitStart = digitStart;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhoneHit)) {
            return false;
        }
        PhoneHit other = (PhoneHit) o;
        if (start != other.start) {
            return false;
        }
        if (end != other.end) {
            return false;
        }
        return digitStart == other.digitStart;
    }

    @Override
    public final int hashCode() {
        int result = Integer.hashCode(start) * 31;
        int combined = (result + Integer.hashCode(end)) * 31;
        return Integer.hashCode(digitStart) + combined;
    }

    @Override
    public final String toString() {
        return "PhoneHit(start=" + start + ", end=" + end + ", digitStart=" + digitStart + ")";
    }
}
