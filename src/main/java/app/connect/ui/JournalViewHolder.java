/*
 * ViewHolder that keeps the CallLogRow binding and hands its root LinearLayout to RecyclerView as
 * the item view.
 */
package app.connect.ui;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import binding.CallLogRow;

public final class JournalViewHolder extends RecyclerView.ViewHolder {
    public final CallLogRow binding;

    public JournalViewHolder(CallLogRow b) {
        super((LinearLayout) b.root);
        binding = b;
    }
}
