package app.consent;

import android.os.Parcel;
import android.os.Parcelable;


import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Holds a list of Integer values written as one length-prefixed int field; readers rely on every
 * element being a non-null Integer.
 */
public final class IntListParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<IntListParcelable> CREATOR = new androidx.activity.result.a_2(17);

    public final List values;

    public IntListParcelable(ArrayList arrayList) {
        this.values = arrayList;
    }

    /**
     * Each input is stored as it is; an empty array gives an empty list.
     */
    public static IntListParcelable fromInts(int... iArr) {
        ArrayList arrayList = new ArrayList(iArr.length);
        for (int value : iArr) {
            arrayList.add(Integer.valueOf(value));
        }
        return new IntListParcelable(arrayList);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        List list = this.values;
        // A null list writes no field 1 at all, so readers see the field as absent rather than
        // empty.
        if (list != null) {
            // The size comes first so the reader knows how many ints follow.
            SafeParcelWriter.writeIntegerList(parcel, 1, list, false);
        }
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
