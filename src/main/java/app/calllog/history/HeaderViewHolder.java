/*
 * Holds a section-header row whose root view is itself the TextView that shows the header text.
 */
package app.calllog.history;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView label;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        this.label = (TextView) itemView;
    }
}
