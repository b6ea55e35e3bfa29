/*
 * Builds the journal list. Tasks are wrapped as OutboundTaskItem and events as InboundLogItem,
 * both lists are concatenated and sorted with ItemComparator in descending time order, and the
 * first i items are kept.
 */
package app.connect.ui;

import java.util.ArrayList;
import java.util.List;

import app.connect2.ConnectEvent;
import app.connect2.ConnectTask;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class TaskEventMerger {
    public static List mergeTasksAndEvents(List list, List list2, int i) {
        Intrinsics.checkNotNullParameter(list, "tasks");
        Intrinsics.checkNotNullParameter(list2, "events");
        List<ConnectTask> list3 = list;
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list3, 10));
        for (ConnectTask connectTask : list3) {
            arrayList.add(new OutboundTaskItem(connectTask));
        }
        List<ConnectEvent> list4 = list2;
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list4, 10));
        for (ConnectEvent connectEvent : list4) {
            arrayList2.add(new InboundLogItem(connectEvent));
        }
        // sortedWith is stable, so items with equal times keep tasks ahead of events. Example:
        // with 3 tasks, 2 events and i = 4, the 4 items with the largest times out of 5 are
        // returned; a negative i throws.
        return CollectionsKt.take((Iterable) CollectionsKt.sortedWith(CollectionsKt.plus(arrayList, arrayList2), new ItemComparator()), i);
    }
}
