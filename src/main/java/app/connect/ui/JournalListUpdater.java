/*
 * Flow collector that copies each emitted list into ConnectJournalActivity and redraws: kind 0
 * replaces messages, and any other kind replaces logEntries.
 */
package app.connect.ui;

import java.util.List;

import net.quanotor.messages.connect.ui.ConnectJournalActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class JournalListUpdater implements FlowCollector {
    public final int kind;
    public final ConnectJournalActivity activity;

    public JournalListUpdater(ConnectJournalActivity a, int k) {
        super();
        kind = k;
        activity = a;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (kind) {
            case 0:
                final List entries = (List) obj;
                activity.messages = entries;
                // refreshContent runs after either list changes, so the screen is rebuilt from the
                // latest value of both lists, whichever flow emitted last.
                activity.refreshContent();
                final Unit i2 = Unit.INSTANCE;
                return i2;
            default:

                final List events = (List) obj;
                activity.logEntries = events;
                activity.refreshContent();
                final Unit i = Unit.INSTANCE;
                return i;
        }
    }
}
