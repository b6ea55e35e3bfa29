/*
 * Rebuilds one of four consent parcelables from a SafeParcel-encoded Parcel, with the constructor
 * argument kind choosing which fields are read and which class is built. createFromParcel walks
 * the field headers up to the end position the object header gives, keeps the fields its kind
 * knows, skips the rest, then hands them to the matching constructor.
 */
package androidx.activity.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

import app.consent.BundleParcelable;
import app.consent.IntListParcelable;
import app.consent.ParcelableList;
import app.consent.SerializableLabel;

/** The merged Parcelable.Creator of the consent parcelables; kind picks the class. */
public final class a_2 implements Parcelable.Creator {
    /**
     * Fixed per instance: 12 builds BundleParcelable, 15 SerializableLabel, 17 IntListParcelable,
     * and any other value ParcelableList.
     */
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults; a kind 15 parcel with only field 2
        // gives SerializableLabel(0, duration, null).
        Object value = null;
        long duration = 0;
        int level = 0;
        String label = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int field = SafeParcelReader.getFieldId(header);
            if (field == 1 && kind == 12) {
                value = SafeParcelReader.createBundle(parcel, header);
            } else if (field == 1 && kind == 17) {
                value = SafeParcelReader.createIntegerList(parcel, header);
            } else if (field == 1 && kind == 18) {
                ArrayList list = new ArrayList();
                SafeParcelReader.readList(parcel, header, list, getClass().getClassLoader());
                value = list;
            } else if (field == 1 && kind == 15) {
                label = SafeParcelReader.createString(parcel, header);
            } else if (field == 2 && kind == 15) {
                duration = SafeParcelReader.readLong(parcel, header);
            } else if (field == 3 && kind == 15) {
                level = SafeParcelReader.readInt(parcel, header);
            } else {
                // Unknown field ids, and ids that belong to another kind, are skipped by their
                // encoded length, so extra fields do not break reading.
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws if reading went past the end the object header announced.
        SafeParcelReader.ensureAtEnd(parcel, end);
        switch (kind) {
            case 12:
                return new BundleParcelable((android.os.Bundle) value);
            case 15:
                return new SerializableLabel(level, duration, label);
            case 17:
                return new IntListParcelable((ArrayList) value);
            default:
                return new ParcelableList((java.util.List) value);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        return new Object[size];
    }
}
