/*
 * Holds a label, a duration in milliseconds and a level as final fields that can cross process
 * boundaries as a safe parcel. writeToParcel writes them under field ids 1 to 3, and CREATOR reads
 * them back.
 */
package app.consent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class SerializableLabel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SerializableLabel>
            CREATOR = new androidx.activity.result.a_2(15);

    public final long durationMillis;
    public final String label;
    public final int level;

    public SerializableLabel(int level, long durationMillis, String label)
    {
        this.label = label;
        this.durationMillis = durationMillis;
        this.level = level;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags)
    {
        // The start offset returned here must be passed to finishObjectHeader so that the object's
        // total length can be written back. The false flag on label means a null label is left out
        // rather than written.
        int beginning = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, label, false);
        SafeParcelWriter.writeLong(out, 2, durationMillis);
        SafeParcelWriter.writeInt(out, 3, level);
        SafeParcelWriter.finishObjectHeader(out, beginning);
    }
}
