// Left out of src/main/java/app/callfilter/CallFilterAction.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 4
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

// first-commit line 89

    void invoke(final Set set) {
        Intrinsics.checkNotNullParameter((Object) set, "p0");
        final u1.h lockedMap = (u1.h) this.q;
        // The lock comes from the same holder as the map, so the copy below is taken only while
        // holding the holder's own lock.
        final ReentrantLock lock = lockedMap.d;
        lock.lock();
        List entries;
        // Entries are copied while holding the lock so iteration happens after it is released.
        try {
            entries = m9.j_2.l0((Iterable) lockedMap.c.values());

// first-commit line 100
        finally {
            // Unlocking in finally releases the lock even when copying the values throws, so a
            // failure cannot leave the holder locked.
            lock.unlock();
        }
        final Iterator iterator = entries.iterator();
        // An empty map returns normally; any entry reaches a throw.
        if (iterator.hasNext()) {
            ((u1.m_2) iterator.next()).getClass();
            throw null;
        }
    }
}
