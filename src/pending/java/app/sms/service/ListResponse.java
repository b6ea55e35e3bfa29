/*
 * Parcelable carrying a version and a list. writeToParcel writes field 1 as the four-byte version
 * and field 2 as the typed list inside one header frame, and CREATOR is a ParcelCreator built with
 * 4.
 */
package app.sms.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import parcel.ParcelCreator;
import parcelable.BaseParcelable;
import support.AppContext;

public final class ListResponse extends BaseParcelable {

    public static final Parcelable.Creator<ListResponse> CREATOR = new ParcelCreator(4);
    public final int version;
    public List items;

    public ListResponse(int version, List items) {
        this.version = version;
        this.items = items;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = AppContext.beginHeader(parcel, 20293);
        AppContext.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        AppContext.writeTypedList(parcel, 2, this.items);
        AppContext.finishHeader(parcel, header);
    }
}
