/*
 * Row holder for the conversation list that finds its eight child views once, when it is created,
 * and keeps them in final fields, so binding needs no view searches. Each lookup is checked for
 * null, so a layout that lacks one of these ids fails at creation with a NullPointerException. A
 * view of the wrong type fails the cast instead.
 */
package app.conversations;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import net.quanotor.messages.R;
import net.quanotor.messages.ui.common.AvatarView;

public final class ConversationViewHolder extends RecyclerView.ViewHolder {
    public final AvatarView avatarView;
    public final TextView contactNameText;
    /**
     * CNAP subtitle, visible only when the adapter finds a CNAP name that adds to the title.
     */
    public final TextView cnapText;
    public final TextView phoneText;
    public final TextView lastMessageText;
    public final TextView dateText;
    /**
     * Unread-count badge, visible only when the count is above zero.
     */
    public final TextView unreadCountText;
    /**
     * Its listener is set on every bind and opens the caller-ID screen for the row.
     */
    public final ImageButton infoButton;

    public ConversationViewHolder(View itemView) {
        super(itemView);

        // The ids must exist in the inflated layout, which the adapter inflates from
        // item_conversation.
        View findViewById = itemView.findViewById(R.id.avatar);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.avatarView = (AvatarView) findViewById;
        View findViewById2 = itemView.findViewById(R.id.contactNameTextView);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.contactNameText = (TextView) findViewById2;
        View findViewById3 = itemView.findViewById(R.id.cnapTextView);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.cnapText = (TextView) findViewById3;
        View findViewById4 = itemView.findViewById(R.id.phoneTextView);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.phoneText = (TextView) findViewById4;
        View findViewById5 = itemView.findViewById(R.id.lastMessageTextView);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.lastMessageText = (TextView) findViewById5;
        View findViewById6 = itemView.findViewById(R.id.dateTextView);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
        this.dateText = (TextView) findViewById6;
        View findViewById7 = itemView.findViewById(R.id.unreadCountTextView);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(...)");
        this.unreadCountText = (TextView) findViewById7;
        View findViewById8 = itemView.findViewById(R.id.infoButton);
        Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(...)");
        this.infoButton = (ImageButton) findViewById8;
    }
}
