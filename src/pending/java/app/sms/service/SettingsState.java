/*
 * Immutable parcelable of settings values. writeToParcel writes them as fields 1 to 5 inside one
 * header frame: version, enabled, active, limit and count, each as a four-byte int, with booleans
 * stored as 1 or 0. CREATOR is a ParcelCreator built with 6.
 */
package app.sms.service;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelCreator;
import parcelable.BaseParcelable;
import support.AppContext;

public final class SettingsState extends BaseParcelable {
    public static final Parcelable.Creator<SettingsState> CREATOR = new ParcelCreator(6);
    public final int version;
    public final boolean enabled;
    public final boolean active;
    public final int limit;
    public final int count;

    /**
     * The constructor takes version, limit, count, enabled and active in that order, which differs
     * from the written field order. Example: new SettingsState(1, 10, 3, true, false) writes
     * fields 1 to 5 as 1, 1, 0, 10, 3.
     */
    public SettingsState(int version, int limit, int count, boolean enabled, boolean active) {
        this.version = version;
        this.enabled = enabled;
        this.active = active;
        this.limit = limit;
        this.count = count;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = AppContext.beginHeader(parcel, 20293);
        int versionValue = this.version;
        AppContext.writeHeader(parcel, 1, 4);
        parcel.writeInt(versionValue);
        boolean enabledValue = this.enabled;
        AppContext.writeHeader(parcel, 2, 4);
        parcel.writeInt(enabledValue ? 1 : 0);
        boolean activeValue = this.active;
        AppContext.writeHeader(parcel, 3, 4);
        parcel.writeInt(activeValue ? 1 : 0);
        int limitValue = this.limit;
        AppContext.writeHeader(parcel, 4, 4);
        parcel.writeInt(limitValue);
        int countValue = this.count;
        AppContext.writeHeader(parcel, 5, 4);
        parcel.writeInt(countValue);
        AppContext.finishHeader(parcel, header);
    }
}
