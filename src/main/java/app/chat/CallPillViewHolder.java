/*
 * Holds the views of one call-pill row for a MessageAdapter: the pill container, its icon, its
 * text and a SIM chip. It looks each one up once, when the holder is created, so binding can reuse
 * them.
 */
package app.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quanotor.messages.R;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class CallPillViewHolder extends RecyclerView.ViewHolder {
    /**
     * The adapter that created this holder, kept so row code can reach it.
     */
    public final MessageAdapter adapter;
    public final LinearLayout callPill;
    public final ImageView callIcon;
    public final TextView callText;
    public final TextView simChip;

    public CallPillViewHolder(MessageAdapter messageAdapter, View view) {
        super(view);
        this.adapter = messageAdapter;
        // Each lookup is checked for null right away, so a layout without one of these ids fails
        // here rather than later during binding.
        View findViewById = view.findViewById(R.id.callPill);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.callPill = (LinearLayout) findViewById;
        View findViewById2 = view.findViewById(R.id.callIcon);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.callIcon = (ImageView) findViewById2;
        View findViewById3 = view.findViewById(R.id.callText);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.callText = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.simChip);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.simChip = (TextView) findViewById4;
    }
}
