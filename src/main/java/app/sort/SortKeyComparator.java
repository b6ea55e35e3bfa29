package app.sort;

import java.util.Comparator;

import app.contacts2.IndexedItem;

/**
 * Orders indexed items by their section label, with the "#" section last.
 */
public final class SortKeyComparator implements Comparator<IndexedItem> {
    public final int kind;

    public SortKeyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(IndexedItem a, IndexedItem b) {
        boolean aHash = "#".equals(a.label);
        boolean bHash = "#".equals(b.label);
        if (aHash != bHash) {
            return aHash ? 1 : -1;
        }
        return 0;
    }
}
