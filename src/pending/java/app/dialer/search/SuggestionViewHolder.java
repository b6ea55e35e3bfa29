package app.dialer.search;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import aa.h;
import app.dialer.DialerLongClickListener;
import net.quanotor.messages.R;
import net.quanotor.messages.ui.common.AvatarView;
import p7.t1_2;
import t1.i1_2;
import functions.l_2;

public final class SuggestionViewHolder extends i1_2 {

    public final l_2 onTap;
    public final l_2 onLongPress;
    public final l_2 onQuickCall;

    public final TextView nameTextView;

    public final AvatarView avatarView;

    public final TextView phoneTextView;

    /**
     * The adapter sets this on every bind. The listeners read it at click time, so a recycled row
     * reports the item it currently shows.
     */
    public AccountSnapshot selected;

    public SuggestionViewHolder(View itemView, l_2 onTap, l_2 onLongPress, l_2 onQuickCall) {

super(itemView);

h.e(onTap, "onTap");
        this.onTap = onTap;
h.e(onLongPress, "onLongPress");
        this.onLongPress = onLongPress;
h.e(onQuickCall, "onQuickCall");
        this.onQuickCall = onQuickCall;

        View findViewById = itemView.findViewById(R.id.avatar);
        h.d(findViewById, "findViewById(...)");
        this.avatarView = (AvatarView) findViewById;

        View findViewById2 = itemView.findViewById(R.id.nameTextView);
        h.d(findViewById2, "findViewById(...)");
        this.nameTextView = (TextView) findViewById2;

        View findViewById3 = itemView.findViewById(R.id.phoneTextView);
        h.d(findViewById3, "findViewById(...)");
        this.phoneTextView = (TextView) findViewById3;

        View findViewById4 = itemView.findViewById(R.id.quickCallButton);
        h.d(findViewById4, "findViewById(...)");

        ImageButton btn = (ImageButton) findViewById4;
        // Row and button each get their own listener. Action 0 selects the row, and action 1
        // starts a quick call.
        itemView.setOnClickListener(new ItemClickListener(this, 0));
        itemView.setOnLongClickListener(new DialerLongClickListener(3, this));
        
        btn.setOnClickListener(new ItemClickListener(this, 1));
    }

    /**
     * Colors [start,end) of text, with the range clamped to the text's bounds;
     * returns the plain text when the clamped range is empty.
     */
    public static CharSequence highlightMatch(String text, int start, int end, int primaryColor) {

        // For example, on "Ann", the range (-2, 10) clamps to [0, 3) and colors the whole name.
        start = t1_2.f(start, 0, text.length());
        // end is clamped below by start, so it never precedes start. A reversed range, or one
        // lying past the text (for example (5, 7) on "Ann"), collapses to empty and returns the
        // plain text.
        end = t1_2.f(end,start, text.length());

        if (start == end) {
            return text;
        }

        final SpannableString string = new SpannableString(text);
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span stays uncolored.
        string.setSpan(new ForegroundColorSpan(primaryColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return string;
    }
}
