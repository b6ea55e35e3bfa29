/*
 * Holds the child views of one call-history row. Each view is looked up once by id when the holder
 * is created, and the adapter's bind step then writes straight into these fields. It also keeps
 * the adapter that created it, which the bind step passes to the row's click handler.
 */
package app.calllog.history;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.quanotor.messages.R;
import net.quanotor.messages.ui.common.AvatarView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class CallViewHolder extends RecyclerView.ViewHolder {
    /**
     * The adapter that created this holder; `onBindViewHolder` reads it back to build the row's
     * click handler.
     */
    public final CallHistoryAdapter adapter;
    public final AvatarView avatar;
    public final TextView nameView;
    public final TextView cnapView;
    public final TextView phoneView;
    public final TextView subtitleView;
    public final TextView dateView;
    public final ImageButton infoButton;

    public CallViewHolder(CallHistoryAdapter adapter, View root) {
        super(root);
        this.adapter = adapter;
        // Each lookup is checked for null, so a row layout missing any of these ids throws
        // NullPointerException when the holder is built.
        View findViewById = root.findViewById(R.id.avatar);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        // The casts expect the row layout to declare an AvatarView, five TextViews and an
        // ImageButton under these ids; another widget type fails here.
        this.avatar = (AvatarView) findViewById;
        View findViewById2 = root.findViewById(R.id.nameTextView);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.nameView = (TextView) findViewById2;
        View findViewById3 = root.findViewById(R.id.cnapTextView);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.cnapView = (TextView) findViewById3;
        View findViewById4 = root.findViewById(R.id.phoneTextView);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.phoneView = (TextView) findViewById4;
        View findViewById5 = root.findViewById(R.id.subtitleTextView);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.subtitleView = (TextView) findViewById5;
        View findViewById6 = root.findViewById(R.id.dateTextView);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
        this.dateView = (TextView) findViewById6;
        View findViewById7 = root.findViewById(R.id.infoButton);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(...)");
        this.infoButton = (ImageButton) findViewById7;
    }
}
