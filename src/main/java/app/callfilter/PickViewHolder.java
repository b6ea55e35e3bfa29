/*
 * Holds the views of one pick row, looked up by id once when the holder is created, plus the
 * adapter that made it. Each lookup throws at once if the layout lacks that id, instead of failing
 * later during a bind.
 */
package app.callfilter;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.checkbox.MaterialCheckBox;

import net.quanotor.messages.R;
import net.quanotor.messages.ui.common.AvatarView;

import androidx.recyclerview.widget.RecyclerView;

public final class PickViewHolder extends RecyclerView.ViewHolder {
    public final AvatarView avatar;
    public final MaterialCheckBox checkBox;
    /**
     * The adapter that created this holder; binding reads the selected keys through this
     * reference.
     */
    public final CallFilterPickAdapter owner;
    public final TextView subtitleText;
    public final TextView titleText;

    public PickViewHolder(CallFilterPickAdapter callFilterPickAdapter, View view) {
        super(view);
        this.owner = callFilterPickAdapter;
        View viewFindViewById = view.findViewById(R.id.avatar);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "findViewById(...)");
        this.avatar = (AvatarView) viewFindViewById;
        View viewFindViewById2 = view.findViewById(R.id.titleText);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "findViewById(...)");
        this.titleText = (TextView) viewFindViewById2;
        View viewFindViewById3 = view.findViewById(R.id.subtitleText);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "findViewById(...)");
        this.subtitleText = (TextView) viewFindViewById3;
        View viewFindViewById4 = view.findViewById(R.id.checkBox);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById4, "findViewById(...)");
        this.checkBox = (MaterialCheckBox) viewFindViewById4;
    }
}
