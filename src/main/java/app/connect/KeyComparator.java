/*
 * Orders PhoneSim objects by ascending slot. Integer.compare is used so that extreme slot values
 * cannot overflow the way a subtraction could.
 */
package app.connect;

import java.util.Comparator;

public final class KeyComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return Integer.compare(((PhoneSim) first).slot, ((PhoneSim) second).slot);
    }
}
