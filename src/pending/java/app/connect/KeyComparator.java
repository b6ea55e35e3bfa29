package app.connect;

import java.util.Comparator;

/**
 * Orders by PhoneSim slot; any other argument type throws ClassCastException.
 */
public final class KeyComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return v2.f_2.m(((PhoneSim) first).slot, ((PhoneSim) second).slot);
    }
}
