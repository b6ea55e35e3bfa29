package app.dialer.search;

import androidx.recyclerview.widget.DiffUtil;

/**
 * Diff of T9 suggestion rows, as app.callfilter.ListItemDiffCallback kind 5 compares them: the same
 * phone and name make the same row; equal snapshots have the same content. Stands in for that
 * class until it is in the build.
 */
public final class SuggestionDiff extends DiffUtil.ItemCallback<Object> {
    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        AccountSnapshot a = (AccountSnapshot) oldItem;
        AccountSnapshot b = (AccountSnapshot) newItem;
        return a.contact.phone.equals(b.contact.phone) && a.contact.name.equals(b.contact.name);
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return oldItem.equals(newItem);
    }
}
