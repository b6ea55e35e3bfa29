/*
 * Wraps any List as a safe-parcel object for Binder transport. The list is written as field 1
 * inside an object header, and CREATOR, built from a_2 with argument 18, reads it back.
 */
package app.consent;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class ParcelableList extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableList> CREATOR = new androidx.activity.result.a_2(18);

    public final List items;

    public ParcelableList(List list) {
        this.items = list;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // With false as the last argument, a null list writes no field at all rather than a null
        // marker.
        SafeParcelWriter.writeList(parcel, 1, this.items, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
