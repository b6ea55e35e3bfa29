/*
 * Value type for one call log entry in the pick list. Equality covers all six fields, and the
 * selection toggle relies on it when it uses indexOf to find the row to refresh.
 */
package app.callfilter;

public final class PickItem {
    public final long date;
    /**
     * Stored in the selection set, so two items with the same key share one checked state.
     */
    public final String key;
    public final String name;
    public final String number;
    public final String photoUri;
    /**
     * Call type code; the adapter shows 3, 5 and 6 as missed, rejected and blocked.
     */
    public final int type;

    public PickItem(String str, String str_2, String str_3, String str_4, int i, long j) {
        this.key = str;
        this.number = str_2;
        this.name = str_3;
        this.photoUri = str_4;
        this.type = i;
        this.date = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PickItem)) {
            return false;
        }
        PickItem pickItem = (PickItem) obj;
        return java.util.Objects.equals(this.key, pickItem.key) && java.util.Objects.equals(this.number, pickItem.number) && java.util.Objects.equals(this.name, pickItem.name) && java.util.Objects.equals(this.photoUri, pickItem.photoUri) && this.type == pickItem.type && this.date == pickItem.date;
    }

    @Override
    public final int hashCode() {
        // key and number are hashed with no null check, so they must be non-null; a null name or
        // photoUri counts as 0.
        int iF = (this.key.hashCode() * 31 + this.number.hashCode()) * 31;
        String str = this.name;
        int iHashCode = (iF + (str == null ? 0 : str.hashCode())) * 31;
        String str_2 = this.photoUri;
        return Long.hashCode(this.date) + ((iHashCode + (str_2 != null ? str_2.hashCode() : 0)) * 31 + this.type) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sbN = new StringBuilder("PickItem(key=").append(this.key).append(", number=").append(this.number).append(", name=");
        sbN.append(this.name).append(", photoUri=").append(this.photoUri).append(", type=");
        sbN.append(this.type);
        sbN.append(", date=");
        sbN.append(this.date);
        sbN.append(")");
        return sbN.toString();
    }
}
