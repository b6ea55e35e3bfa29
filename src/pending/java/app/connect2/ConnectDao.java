package app.connect2;

import java.util.List;

/**
 * DAO таблиц connect_tasks, connect_sims и connect_messengers.
 */
public final class ConnectDao {
    public final u1.s_2 __db;
    public final EntityInsertAdapter __insertAdapterOfConnectTask;
    public final EntityInsertAdapter __insertAdapterOfConnectSim;
    public final EntityInsertAdapter __insertAdapterOfConnectMessenger;
    public final ConnectUpdateAdapter __updateAdapterOfConnectTask;
    public final v2.l_2 __upsertionAdapterOfConnectSim;
    public final v2.l_2 __upsertionAdapterOfConnectMessenger;

    public ConnectDao(u1.s_2 database) {
        this.__db = database;
        // The numbers passed to the adapters select the table and statement variant. Insert
        // variants 3 and 4 only appear paired with update variants 1 and 2.
        this.__insertAdapterOfConnectTask = new EntityInsertAdapter(0);
        this.__insertAdapterOfConnectSim = new EntityInsertAdapter(1);
        this.__insertAdapterOfConnectMessenger = new EntityInsertAdapter(2);
        this.__updateAdapterOfConnectTask = new ConnectUpdateAdapter(0);
        // Upsert pairs an insert adapter with an update adapter by primary key, here for
        // connect_sims with slot as the key.
        this.__upsertionAdapterOfConnectSim = new v2.l_2(new EntityInsertAdapter(3), new ConnectUpdateAdapter(1));
        this.__upsertionAdapterOfConnectMessenger = new v2.l_2(new EntityInsertAdapter(4), new ConnectUpdateAdapter(2));
    }

    /**
     * The false and true flags are the opposite of the ones the read queries pass; writes use this
     * pair.
     */
    public final Object updateTask(final ConnectTask task, final r9.c_2 continuation) {
        Object result = a7.b_2.y(
                continuation,
                this.__db,
                new SendAction(this, 0, task),
                false,
                true);
        // While the coroutine is suspended the suspension marker is passed back to the caller. On
        // completion Unit is returned, never the row count.
        if (result == q9.a_2.COROUTINE_SUSPENDED) {
            return result;
        }
        return l9.m_2.a;
    }

    /**
     * Despite the name, this runs a ListUpsertAction with variant 0.
     */
    public final Object updateTasks(final List<ConnectTask> tasks, final r9.c_2 continuation) {
        Object result = a7.b_2.y(
                continuation,
                this.__db,
                new ListUpsertAction(this, tasks, 0),
                false,
                true);
        if (result == q9.a_2.COROUTINE_SUSPENDED) {
            return result;
        }
        return l9.m_2.a;
    }

    public final Object updateSims(final List<ConnectSim> sims, final r9.c_2 continuation) {
        Object result = a7.b_2.y(
                continuation,
                this.__db,
                new ListUpsertAction(this, sims, 1),
                false,
                true);
        if (result == q9.a_2.COROUTINE_SUSPENDED) {
            return result;
        }
        return l9.m_2.a;
    }

    /**
     * No COROUTINE_SUSPENDED check is needed because the result, or the suspension marker, is
     * returned directly.
     */
    public final Object findTask(final long id, final r9.c_2 continuation) {
        return a7.b_2.y(
                continuation,
                this.__db,
                new ConnectDbQuery(2, id),
                true,
                false);
    }

    public final Object getSims(final r9.c_2 continuation) {
        return a7.b_2.y(
                continuation,
                this.__db,
                new ExpiryFilter(1),
                true,
                false);
    }

    public final Object getTasks(final r9.c_2 continuation) {
        return a7.b_2.y(
                continuation,
                this.__db,
                new ExpiryFilter(13),
                true,
                false);
    }

    /**
     * The Flow re-emits whenever connect_messengers changes; only that table is watched.
     */
    public final w1.h observeMessengers() {
        return b7.b_2.f(
                this.__db,
                new String[] { "connect_messengers" },
                new ExpiryFilter(0));
    }
}
