package app.calllog.history;

import l9.m_2;

import functions.a_2;

/**
 * Deferred call that hands the row's id and adapter position to the interactor.
 */
public final class AdapterBindTask implements a_2 {
    public final CallHistoryAdapter adapter;
    public final CallLogItem item;
    public final int position;

    public AdapterBindTask(CallHistoryAdapter callHistoryAdapter, CallLogItem callLogItem, int i) {
        this.adapter = callHistoryAdapter;
        this.item = callLogItem;
        this.position = i;
    }

    @Override
    public final Object b() {
        this.adapter.interactor.i(this.item.id, this.position);
        return m_2.a;
    }
}
