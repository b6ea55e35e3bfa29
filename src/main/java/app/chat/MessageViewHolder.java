/*
 * Caches the views of one message bubble row so binding does no lookups, and keeps the adapter so
 * binding code can reach its time format. The constructor requires the inflated root to be a
 * LinearLayout and every looked-up id to be present. A missing view therefore fails when the
 * holder is created rather than when a row is bound.
 */
package app.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import net.quanotor.messages.R;

public final class MessageViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final LinearLayout messageRow;

    @NonNull
    public final TextView messageBody;
    
    @NonNull
    public final TextView messageTime;

    @NonNull
    public final TextView simChip;

    @NonNull
    public final LinearLayout metaRow;

    @NonNull
    public final ImageView statusIcon;

    @NonNull
    public final TextView statusText;

    /**
     * onBindViewHolder reads this reference to use the adapter's timeFormat for the meta row.
     */
    @NonNull
    public final MessageAdapter adapter;

    public MessageViewHolder(@NonNull MessageAdapter adapter, @NonNull View view) {
        super(view);
        this.adapter = adapter;
        // The root is padded per group position at bind time, and this cast ties the holder to a
        // layout whose top element is a LinearLayout.
        this.root = (LinearLayout) view;
        View findViewById = view.findViewById(R.id.messageRow);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.messageRow = (LinearLayout) findViewById;
        View findViewById2 = view.findViewById(R.id.messageBodyTextView);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.messageBody = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.metaRow);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.metaRow = (LinearLayout) findViewById3;
        View findViewById4 = view.findViewById(R.id.messageTimeTextView);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.messageTime = (TextView) findViewById4;
        View findViewById5 = view.findViewById(R.id.simChip);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.simChip = (TextView) findViewById5;
        View findViewById6 = view.findViewById(R.id.statusIcon);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
        this.statusIcon = (ImageView) findViewById6;
        View findViewById7 = view.findViewById(R.id.statusText);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(...)");
        this.statusText = (TextView) findViewById7;
    }

    // Converts dp to pixels
    public final int dpToPx(int dp) {
        // Scales by display density and truncates toward zero, so 6 dp at density 2.75 gives 16.5,
        // returned as 16 px.
        return (int) (dp * itemView.getResources().getDisplayMetrics().density);
    }
}
