package net.quanotor.messages.connect.data;

import aa.q_2;

import androidx.activity.e_2;

import app.connect2.ConnectDao;
import app.connect2.SchemaCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import l9.j_2;

import m9.r_2;

import u1.h;

public final class ConnectDatabase_Impl extends ConnectDatabase {

    /**
     * The DAO is created lazily on first access and then reused for the life of this database.
     */
    public final j_2 daoLazy;

    public ConnectDatabase_Impl() {
        final e_2 daoFactory = new e_2(6, this);
        daoLazy = new j_2(daoFactory);
    }

    @Override
    public final List d(final LinkedHashMap linkedHashMap) {
        // No automatic migrations are supplied; version changes depend on the explicit migrations
        // in ConnectDatabase.
        return new ArrayList();
    }

    @Override
    public final h e() {
        final LinkedHashMap shadowTablesMap = new LinkedHashMap();
        final LinkedHashMap viewTables = new LinkedHashMap();
        // The five connect tables named here are the ones tracked for invalidation; adding a table
        // means listing it here too.
        return new h(this, shadowTablesMap, viewTables, "connect_sims", "connect_tasks", "connect_events", "connect_log", "connect_messengers");
    }

    @Override
    public final androidx.emoji2.text.h f() {
        return new SchemaCallback(this);
    }

    @Override
    public final Set k() {
        return new LinkedHashSet();
    }

    @Override
    public final LinkedHashMap m() {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        // Registers ConnectDao as the one DAO type this database supplies.
        linkedHashMap.put(q_2.a(ConnectDao.class), r_2.p);
        return linkedHashMap;
    }

    @Override
    public final ConnectDao connectDao() {
        return (ConnectDao) daoLazy.getValue();
    }
}
