package net.quanotor.messages.db;

import aa.q_2;

import androidx.activity.e_2;

import app.connect2.SchemaCallback;

import dao.CallFilterDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import l9.j_2;

import m9.r_2;

import u1.h;

public final class AppDatabase_Impl extends AppDatabase {
  public final j_2 daoLazy;

  public AppDatabase_Impl() {
    super();
    daoLazy = new j_2(new e_2(17, this));
  }

  @Override
  public androidx.emoji2.text.h f() {
    return new SchemaCallback(this);
  }

  @Override
  public h e() {
    final LinkedHashMap tableMap = new LinkedHashMap();
    final LinkedHashMap viewMap = new LinkedHashMap();
    // call_filter_rules is the only table named. The table and view maps are passed empty.
    return new h(this, tableMap, viewMap, "call_filter_rules");
  }

  @Override
  public List d(LinkedHashMap autoMigrationSpecs) {
    // Always returns a new empty list. The given specs are ignored.
    return new ArrayList();
  }

  @Override
  public Set k() {
    return new LinkedHashSet();
  }

  @Override
  public LinkedHashMap m() {
    final LinkedHashMap map = new LinkedHashMap();
    // CallFilterDao is the only entry, keyed by its class.
    map.put(q_2.a(CallFilterDao.class), r_2.p);
    return map;
  }

  @Override
  public CallFilterDao callFilterRuleDao() {
    // Every call goes through daoLazy.getValue().
    return (CallFilterDao) daoLazy.getValue();
  }
}
