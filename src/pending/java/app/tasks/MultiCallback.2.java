// Left out of src/main/java/app/tasks/MultiCallback.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 7
import android.view.View;

import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import fc.a0_2;

import i2.l_2;


// first-commit line 29

import ui.tree.g1_2;
import ui.tree.j1_2;
import ui.tree.p_2;

import app.dispatch.m_2;

import aa.h;


// first-commit line 53
    @Override
    public void c(i2.k_2 listener, i2.m_2 stateChange) {

        // Modes 17 to 20 pick a listener method; every other mode calls c().
        switch (this.mode) {
            case 17:
                listener.d(stateChange);
                break;
            case 18:
                listener.f(stateChange);
                break;
            case 19:
                listener.e(stateChange);
                break;
            case 20:
                // Mode 20 calls b() with no argument, so stateChange is not passed on in that
                // case.
                listener.b();
                break;
            default:
                // The default also covers modes outside 17 to 20, such as 10 or 12, which the
                // other methods of this class switch on.
                listener.c();
        }



    }


// first-commit line 183



    @Override
    public void a(g8.b_2 it) {
        switch (this.mode) {
            // Mode 10 does nothing; any other mode reads the value and then always throws
            // ClassCastException.
            case 10:
                return;
            default:
                it.get().getClass();
                throw new ClassCastException();

// first-commit line 197
    }

    private final void handleResult(g8.b_2 result) {
    }

        @Override
        public void b(Exception e) {
        }




    @Override
    public void d(Exception e) {
        // The error is only logged under the FirebaseCrashlytics tag and nothing is rethrown, so
        // the caller sees a normal return.
        Log.e("FirebaseCrashlytics", "Error fetching settings.", e);
    }

    @Override
    public Object f(a0_2 container) {
        // Modes 12 to 14 each return the executor from a different ExecutorsRegistrar holder
        // through get(), while mode 15 returns h7.j_2.INSTANCE instead.
        switch (this.mode) {
            case 13:
                return (ScheduledExecutorService)ExecutorsRegistrar.c.get();
            case 14:
                return (ScheduledExecutorService)ExecutorsRegistrar.b.get();
            case 12:
                return (ScheduledExecutorService)ExecutorsRegistrar.a.get();
            case 15:
                g7.l_2 lazyExecutor = ExecutorsRegistrar.a;

                return h7.j_2.INSTANCE;
            default:
                // Only this branch reads container, and modes 12 to 15 ignore the argument.
                return FirebaseInstallationsRegistrar.a(container);
        }
    }

    @Override
    public Object apply(Object cursor) {
        // The argument is cast to SQLiteDatabase, so passing anything else throws
        // ClassCastException.
        SQLiteDatabase db = (SQLiteDatabase) cursor;
        // Lists each transport context that has at least one event; distinct removes repeats from
        // the join.
        Cursor transportContexts =
                db.rawQuery(
                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras"
                                + " FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        new String[0]);

        try {
            // Holds one built entry per distinct context row, in cursor order, and stays empty
            // when no event references any context.
            ArrayList result = new ArrayList<>();

            while (transportContexts.moveToNext()) {
                m_2 builder = b4.j_2.a();
                builder.w(transportContexts.getString(1));
                // The stored priority int is converted by l4.a_2.b before being set on the
                // builder.
                builder.s = l4.a_2.b(transportContexts.getInt(2));
                String extrasAsString = transportContexts.getString(3);
                // A null extras column stays null instead of being Base64-decoded.
                builder.r = extrasAsString == null ? null : Base64.decode(extrasAsString, 0);
                // Each row gets a fresh builder from b4.j_2.a(), so fields set for one row never
                // carry into the next.
                result.add(builder.h());
            }

            return result;
        } finally {
            // The finally block closes the cursor both on a normal return and on any exception
            // thrown while reading rows.
            transportContexts.close();
        }
    }
}
