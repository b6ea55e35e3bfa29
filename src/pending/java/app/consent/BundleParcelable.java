package app.consent;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.AppContext;
import safeparcel.ParcelableBase;

/**
 * Wraps a Bundle written as field 1 inside a header-framed parcel.
 */
public final class BundleParcelable extends ParcelableBase {
    public static final Parcelable.Creator<BundleParcelable> CREATOR = new androidx.activity.result.a_2(12);

    public final Bundle bundle;

    public BundleParcelable(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override // safeparcel.ParcelableBase
    public final void writeToParcel(Parcel parcel, int flags) {
        // Header is opened before and closed after the field so its total length is recorded for
        // readers.
        int header = AppContext.beginHeader(parcel, 20293);
        AppContext.writeBundle(parcel, 1, this.bundle);
        AppContext.finishHeader(parcel, header);
    }
}
