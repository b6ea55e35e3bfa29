/*
 * Holds the four views of one rule row (avatar, title, subtitle and date), looking each up by id
 * once when the holder is created so that later binding does not search the layout again. Every
 * lookup is checked for null, so a row layout that lacks any of these ids fails here, at
 * construction.
 */
package app.callfilter;

import android.view.View;
import android.widget.TextView;

import net.quanotor.messages.R;
import net.quanotor.messages.ui.common.AvatarView;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

public final class ThreadViewHolder extends RecyclerView.ViewHolder {
    public final AvatarView avatar;
    public final TextView dateText;
    /**
     * The adapter that created this holder.
     */
    public final CallFilterRuleAdapter owner;
    public final TextView subtitleText;
    public final TextView titleText;

    public ThreadViewHolder(final CallFilterRuleAdapter owner, final View view) {
        super(view);
        this.owner = owner;
        final View viewById = view.findViewById(R.id.avatar);
        Intrinsics.checkNotNullExpressionValue((Object) viewById, "findViewById(...)");
        this.avatar = (AvatarView)viewById;
        final View viewById2 = view.findViewById(R.id.titleText);
        Intrinsics.checkNotNullExpressionValue((Object) viewById2, "findViewById(...)");
        this.titleText = (TextView)viewById2;
        final View viewById3 = view.findViewById(R.id.subtitleText);
        Intrinsics.checkNotNullExpressionValue((Object) viewById3, "findViewById(...)");
        this.subtitleText = (TextView)viewById3;
        final View viewById4 = view.findViewById(R.id.dateText);
        Intrinsics.checkNotNullExpressionValue((Object) viewById4, "findViewById(...)");
        this.dateText = (TextView)viewById4;
    }
}
