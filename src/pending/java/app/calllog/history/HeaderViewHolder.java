package app.calllog.history;

import android.view.View;
import android.widget.TextView;

import t1.i1_2;

/**
 * The header layout's root must itself be a TextView, or the cast fails.
 */
public final class HeaderViewHolder extends i1_2 {
    public final TextView label;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        this.label = (TextView) itemView;
    }
}
