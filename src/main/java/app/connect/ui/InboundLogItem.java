package app.connect.ui;

import app.connect2.ConnectEvent;
import kotlin.jvm.internal.Intrinsics;

/**
 * Log row for an incoming event. Equality and hash delegate to the wrapped event, so two items
 * over equal events count as the same row.
 */
public final class InboundLogItem implements LogItem {
    public final ConnectEvent event;

    public InboundLogItem(ConnectEvent connectEvent) {
        Intrinsics.checkNotNullParameter(connectEvent, "event");
        this.event = connectEvent;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InboundLogItem)) {
            return false;
        }
        InboundLogItem inboundLogItem = (InboundLogItem) obj;
        if (!Intrinsics.areEqual(this.event, inboundLogItem.event)) {
            return false;
        }
        return true;
    }

    @Override
    public final long getTime() {
        // Sorted against outbound rows by this timestamp.
        return this.event.time;
    }

    @Override
    public final int hashCode() {
        return this.event.hashCode();
    }

    @Override
    public final String toString() {
        return "In(event=" + this.event + ")";
    }
}
