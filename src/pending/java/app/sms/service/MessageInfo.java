/*
 * Immutable parcelable record of nine values. writeToParcel writes them as fields 1 to 9 in
 * declaration order inside a single header frame. Each header's size matches its value's width, 4
 * for ints and 8 for longs, and the two strings go through writeString. The field numbers identify
 * each value in the written parcel, so renumbering them changes the layout.
 */
package app.sms.service;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelCreator;
import parcelable.BaseParcelable;
import support.AppContext;

public final class MessageInfo extends BaseParcelable {

    public static final Parcelable.Creator<MessageInfo> CREATOR = new ParcelCreator(5);
    public final int version;
    public final int source;
    public final int flags;
    public final long timestamp;
    public final long duration;
    public final String key;
    public final String value;
    public final int priority;
    public final int status;

    public MessageInfo(int version, int source, int flags, long timestamp, long duration, String key, String value,
            int priority, int status) {
        this.version = version;
        this.source = source;
        this.flags = flags;
        this.timestamp = timestamp;
        this.duration = duration;
        this.key = key;
        this.value = value;
        this.priority = priority;
        this.status = status;
    }

    /**
     * finishHeader receives the position returned by beginHeader, which closes the frame opened at
     * the start.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int parcelFlags) {
        int header = AppContext.beginHeader(parcel, 20293);
        AppContext.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        AppContext.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.source);
        AppContext.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.flags);
        AppContext.writeHeader(parcel, 4, 8);
        parcel.writeLong(this.timestamp);
        AppContext.writeHeader(parcel, 5, 8);
        parcel.writeLong(this.duration);
        AppContext.writeString(parcel, 6, this.key);
        AppContext.writeString(parcel, 7, this.value);
        AppContext.writeHeader(parcel, 8, 4);
        parcel.writeInt(this.priority);
        AppContext.writeHeader(parcel, 9, 4);
        parcel.writeInt(this.status);
        AppContext.finishHeader(parcel, header);
    }
}
