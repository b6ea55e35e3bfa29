/*
 * Suspend lambda that takes three lists and builds the journal screen's content. From the third
 * list it keeps devices with a non-null id and maps each id to its kind string for the adapter's
 * phoneNames. It then returns TaskEventMerger.mergeTasksAndEvents of the first two lists with 300.
 * The device map is assigned as a side effect before the merged list is returned.
 */
package app.connect.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function4;

import net.quanotor.messages.connect.ui.ConnectJournalActivity;

import app.connect2.ConnectMessenger;
import kotlin.ResultKt;

public final class JournalLoader extends SuspendLambda implements Function4<Object, Object, Object, Object, Object> {
    public List journals;

    public List contacts;

    public List entries;

    public final ConnectJournalActivity activity;

    public JournalLoader(ConnectJournalActivity a, Continuation continuation) {
        super(4, continuation);
        activity = a;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        Continuation continuation = (Continuation) obj4;
        // A fresh instance per call holds the three arguments, so separate invocations do not
        // share fields; its body runs at once without suspending.
        JournalLoader loader = new JournalLoader(activity, continuation);
        loader.journals = (List) obj;
        loader.contacts = (List) obj2;
        loader.entries = (List) obj3;
        return loader.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        final List logs = journals;
        final List msgs = contacts;

        final List events = entries;
        JournalAdapter adapter = activity.messagesAdapter;

        Iterable iterable = events;
        final ArrayList destination = new ArrayList();
        for (final Object element : iterable) {
            final ConnectMessenger it = (ConnectMessenger) element;
            if (it.idDevice != null) {
                destination.add(element);
            }
        }
        // collectionSizeOrDefault gives the filtered count, and the map capacity used is never
        // below 16.
        int i = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(destination, 10));

        // Device id -> device name lookup for the task rows.
        final Map<Long, String> destination1 = new LinkedHashMap<>(i < 16 ? 16 : i);
        for (Object element : destination) {
            ConnectMessenger device = (ConnectMessenger) element;
            Long k = device.idDevice;
            // When ids repeat, the later device overwrites the earlier one but keeps the first
            // insertion position.
            destination1.put(k, device.kind);
        }
        adapter.phoneNames = destination1;
        return TaskEventMerger.mergeTasksAndEvents(logs, msgs, 300);
    }
}
