package app.contacts2;

import android.icu.text.Collator;

import java.util.Comparator;

/**
 * Orders indexed items by their sort key with the locale's collator.
 */
public final class LocaleComparator implements Comparator<IndexedItem> {
    public final int kind;
    public final Collator collator;

    public LocaleComparator(int kind, Collator collator) {
        this.kind = kind;
        this.collator = collator;
    }

    @Override
    public int compare(IndexedItem a, IndexedItem b) {
        return collator.compare(a.sortKey, b.sortKey);
    }
}
