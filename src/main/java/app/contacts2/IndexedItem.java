package app.contacts2;

/**
 * A row with the key it sorts by and the label of its index section.
 */
public final class IndexedItem {
    public final ContactRow row;
    public final String sortKey;
    public final String label;

    public IndexedItem(ContactRow row, String sortKey, String label) {
        this.row = row;
        this.sortKey = sortKey;
        this.label = label;
    }
}
