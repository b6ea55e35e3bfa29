package app.callfilter;

import com.google.android.gms.internal.measurement.c5_2;

/**
 * One selectable call-log entry; key identifies it in the selection set, and name and photoUri may
 * be null.
 */
public final class PickItem {
    public final long date;
    public final String key;
    public final String name;
    public final String number;
    public final String photoUri;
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
        return aa.h.a(this.key, pickItem.key) && aa.h.a(this.number, pickItem.number) && aa.h.a(this.name, pickItem.name) && aa.h.a(this.photoUri, pickItem.photoUri) && this.type == pickItem.type && this.date == pickItem.date;
    }

    @Override
    public final int hashCode() {
        // key and number are hashed without null checks, so both must be non-null; null name and
        // photoUri count as 0.
        int iF = c5_2.f(this.key.hashCode() * 31, 31, this.number);
        String str = this.name;
        int iHashCode = (iF + (str == null ? 0 : str.hashCode())) * 31;
        String str_2 = this.photoUri;
        return Long.hashCode(this.date) + t1.f_2.a(this.type, (iHashCode + (str_2 != null ? str_2.hashCode() : 0)) * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sbN = c5_2.n("PickItem(key=", this.key, ", number=", this.number, ", name=");
        t1.f_2.j(sbN, this.name, ", photoUri=", this.photoUri, ", type=");
        sbN.append(this.type);
        sbN.append(", date=");
        sbN.append(this.date);
        sbN.append(")");
        return sbN.toString();
    }
}
