package app.consent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.measurement.c5_2;

import java.util.ArrayList;
import java.util.List;

import parcel.AppContext;
import safeparcel.ParcelableBase;

/**
 * Holds a list of Integer values written as one length-prefixed int field; readers rely on every
 * element being a non-null Integer.
 */
public final class IntListParcelable extends ParcelableBase {
    public static final Parcelable.Creator<IntListParcelable> CREATOR = new androidx.activity.result.a_2(17);

    public final List values;

    public IntListParcelable(ArrayList arrayList) {
        this.values = arrayList;
    }

    /**
     * Each input is passed through c5_2.d before storing, so the list holds converted values, not
     * the raw arguments; an empty array gives an empty list.
     */
    public static IntListParcelable fromInts(int... iArr) {
        ArrayList arrayList = new ArrayList(iArr.length);
        for (int value : iArr) {
            arrayList.add(Integer.valueOf(c5_2.d(value)));
        }
        return new IntListParcelable(arrayList);
    }

    @Override // safeparcel.ParcelableBase
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = AppContext.beginHeader(parcel, 20293);
        List list = this.values;
        // A null list writes no field 1 at all, so readers see the field as absent rather than
        // empty.
        if (list != null) {
            int listHeader = AppContext.beginHeader(parcel, 1);
            int size = list.size();
            // Size comes first so the reader knows how many ints follow.
            parcel.writeInt(size);
            for (int index = 0; index < size; index++) {
                parcel.writeInt(((Integer) list.get(index)).intValue());
            }
            AppContext.finishHeader(parcel, listHeader);
        }
        AppContext.finishHeader(parcel, header);
    }
}
