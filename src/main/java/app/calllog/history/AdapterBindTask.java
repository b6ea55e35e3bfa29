/*
 * Packs an adapter, a call item and that item's list position into a no-argument callback. When
 * run, it hands the item's id and position to the adapter's interactor and returns Unit.
 */
package app.calllog.history;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AdapterBindTask implements Function0 {
    public final CallHistoryAdapter adapter;
    public final CallLogItem item;
    public final int position;

    public AdapterBindTask(CallHistoryAdapter callHistoryAdapter, CallLogItem callLogItem, int i) {
        this.adapter = callHistoryAdapter;
        this.item = callLogItem;
        this.position = i;
    }

    @Override
    public final Object invoke() {
        this.adapter.interactor.invoke(Long.valueOf(this.item.id), Integer.valueOf(this.position));
        return Unit.INSTANCE;
    }
}
