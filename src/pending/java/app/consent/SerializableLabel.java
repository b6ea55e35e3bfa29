package app.consent;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.AppContext;
import app.parcelable.AbstractParcelable;

/**
 * The class is written as a header-framed parcel with numbered fields, so field numbers 1 to 3
 * must stay stable for readers.
 */
public final class SerializableLabel extends AbstractParcelable {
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
        int beginning = AppContext.beginHeader(out, 20293);
        AppContext.writeString(out, 1, label);
        // Each primitive field gets a header with its byte size: 8 for the long, 4 for the int.
        AppContext.writeHeader(out, 2, 8);
        out.writeLong(durationMillis);
        AppContext.writeHeader(out, 3, 4);
        out.writeInt(level);
        // finishHeader uses the start position from beginHeader to fill in the total length, so it
        // must come last.
        AppContext.finishHeader(out, beginning);
    }
}
