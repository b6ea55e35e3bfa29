package app.connect.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.connect2.ConnectMessenger;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

/**
 * Combines tasks, events and messengers into a pair: the merged log list and a map from device id
 * to messenger kind.
 */
public final class ItemMapper extends SuspendLambda implements Function4<Object, Object, Object, Object, Object> {
    public List tasks;
    public List events;
    public List messengers;

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        // Each call runs a fresh instance with its own lists, so concurrent combines do not share
        // state.
        ItemMapper itemMapper = new ItemMapper(4, (Continuation) obj4);
        itemMapper.tasks = (List) obj;
        itemMapper.events = (List) obj2;
        itemMapper.messengers = (List) obj3;
        return itemMapper.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Merge is capped by the argument 10.
        List<LogItem> mergeTasksAndEvents = TaskEventMerger.mergeTasksAndEvents(this.tasks, this.events, 10);
        Iterable<ConnectMessenger> iterable = (Iterable) this.messengers;
        ArrayList<ConnectMessenger> arrayList = new ArrayList<>();
        for (ConnectMessenger connectMessenger : iterable) {
            // Messengers without a device id cannot be keyed and are left out.
            if (connectMessenger.idDevice != null) {
                arrayList.add(connectMessenger);
            }
        }
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        if (capacity < 16) {
            capacity = 16;
        }
        // If two messengers share a device id, the later one's kind wins.
        Map linkedHashMap = new LinkedHashMap(capacity);
        for (ConnectMessenger connectMessenger2 : arrayList) {
            Long idDevice = connectMessenger2.idDevice;
            Intrinsics.checkNotNull(idDevice);
            linkedHashMap.put(idDevice, connectMessenger2.kind);
        }
        return new Pair(mergeTasksAndEvents, linkedHashMap);
    }

    public ItemMapper(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
