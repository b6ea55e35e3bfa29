/*
 * Holds one inflated suggestion row. It looks up the avatar, name, phone and quick-call views
 * once, wires row clicks, long presses and quick-call taps to the three callbacks, and keeps the
 * snapshot last bound by the adapter so those listeners can report it. highlightMatch colors the
 * matched span of a name or number.
 */
package app.dialer.search;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import app.dialer.DialerLongClickListener;
import net.quanotor.messages.R;
import net.quanotor.messages.ui.common.AvatarView;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

public final class SuggestionViewHolder extends RecyclerView.ViewHolder {

    public final Function1 onTap;
    public final Function1 onLongPress;
    public final Function1 onQuickCall;

    public final TextView nameTextView;

    public final AvatarView avatarView;

    public final TextView phoneTextView;

    /**
     * Assigned by T9ResultsAdapter.onBindViewHolder; it stays null until the first bind.
     */
    public AccountSnapshot selected;

    public SuggestionViewHolder(View itemView, Function1 onTap, Function1 onLongPress, Function1 onQuickCall) {

super(itemView);

// Each callback is rejected with an exception if null, before any view lookup.
Intrinsics.checkNotNullParameter(onTap, "onTap");
        this.onTap = onTap;
Intrinsics.checkNotNullParameter(onLongPress, "onLongPress");
        this.onLongPress = onLongPress;
Intrinsics.checkNotNullParameter(onQuickCall, "onQuickCall");
        this.onQuickCall = onQuickCall;

        // Each lookup throws if the row layout lacks the id, so the layout must define all four
        // views.
        View findViewById = itemView.findViewById(R.id.avatar);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.avatarView = (AvatarView) findViewById;

        View findViewById2 = itemView.findViewById(R.id.nameTextView);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.nameTextView = (TextView) findViewById2;

        View findViewById3 = itemView.findViewById(R.id.phoneTextView);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.phoneTextView = (TextView) findViewById3;

        View findViewById4 = itemView.findViewById(R.id.quickCallButton);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");

        ImageButton btn = (ImageButton) findViewById4;
        // Action 0 sends row taps to onTap; action 1 sends the button's taps to onQuickCall.
        itemView.setOnClickListener(new ItemClickListener(this, 0));
        itemView.setOnLongClickListener(new DialerLongClickListener(3, this));
        
        btn.setOnClickListener(new ItemClickListener(this, 1));
    }

    /**
     * Colors [start,end) of text, with the range clamped to the text's bounds;
     * returns the plain text when the clamped range is empty.
     */
    public static CharSequence highlightMatch(String text, int start, int end, int primaryColor) {

        // Start is clamped into [0, length] first, then end into [start, length]. For "Anna" with
        // 5 and 2, start becomes 4 and end becomes 4, so the plain text is returned.
        start = RangesKt.coerceIn(start, 0, text.length());
        end = RangesKt.coerceIn(end,start, text.length());

        if (start == end) {
            return text;
        }

        final SpannableString string = new SpannableString(text);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span uncolored.
        string.setSpan(new ForegroundColorSpan(primaryColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return string;
    }
}
