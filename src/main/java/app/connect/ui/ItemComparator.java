/*
 * Sorts LogItem values in descending order of getTime(), because it compares the second argument's
 * time with the first's.
 */
package app.connect.ui;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ItemComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        LogItem logItem = (LogItem) obj2;
        LogItem logItem2 = (LogItem) obj;
        return ComparisonsKt.compareValues(logItem.getTime(), logItem2.getTime());
    }
}
