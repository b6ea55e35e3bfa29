// Left out of src/main/java/app/chat/ChangeObserver.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 7
import com.google.android.gms.internal.measurement.g4_2;
import com.google.android.gms.internal.measurement.j4_2;

import java.util.Iterator;

import l.b3_2;


// first-commit line 39
    /**
     * Kind 4 uses a Handler on the current thread's looper, so it must be built on a thread that
     * has one.
     */
    public ChangeObserver(b3_2 cursorAdapter) {
        super(new Handler());
        // kind picks the branch of the switch below, and 4 routes each change to the cursor
        // adapter held in target.
        this.kind = 4;
        this.target = cursorAdapter;
    }

// first-commit line 80
            case 1:
                ((g4_2) this.target).a.set(true);
                return;
            case 2:
                j4_2 measurementObserver = (j4_2) this.target;
                /**
                 * u is cleared and r run together while holding t, so other code synchronized on t
                 * cannot run between the two steps.
                 */
                synchronized (measurementObserver.t) {
                    measurementObserver.u = null;
                    measurementObserver.r.run();
                }
                /**
                 * The observer itself guards its set v; an empty set returns normally, while any
                 * element reaches a throw.
                 */
                synchronized (measurementObserver) {
                    it = measurementObserver.v.iterator();
                    if (it.hasNext()) {
                        if (it.next() == null) {
                            throw null;
                        }
                        throw new ClassCastException();
                    }
                }
                return;

// first-commit line 106
                return;
            case 4:
                /**
                 * Kind 4 reads the adapter's flag q and cursor r; when any check fails nothing is
                 * requeried and p keeps its earlier value.
                 */
                b3_2 cursorAdapter = (b3_2) this.target;
                // Requeries only with auto-requery on and an open cursor; the result is stored as
                // the valid flag.
                if (cursorAdapter.q && (cursor = cursorAdapter.r) != null && !cursor.isClosed()) {
                    cursorAdapter.p = cursorAdapter.r.requery();
                    return;
                }
