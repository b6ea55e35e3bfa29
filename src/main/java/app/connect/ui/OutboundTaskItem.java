package app.connect.ui;

import app.connect2.ConnectTask;
import kotlin.jvm.internal.Intrinsics;

/**
 * Log row for an outgoing task; equality and hash delegate to the task.
 */
public final class OutboundTaskItem implements LogItem {
    public final ConnectTask task;

    public OutboundTaskItem(ConnectTask connectTask) {
        Intrinsics.checkNotNullParameter(connectTask, "task");
        this.task = connectTask;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OutboundTaskItem)) {
            return false;
        }
        OutboundTaskItem outboundTaskItem = (OutboundTaskItem) obj;
        if (!Intrinsics.areEqual(this.task, outboundTaskItem.task)) {
            return false;
        }
        return true;
    }

    @Override
    public final long getTime() {
        ConnectTask connectTask = this.task;
        // Sent tasks sort by send time; unsent ones (sentAt null) fall back to when the task was
        // received.
        Long sentAt = connectTask.sentAt;
        if (sentAt != null) {
            return sentAt.longValue();
        }
        return connectTask.receivedAt;
    }

    @Override
    public final int hashCode() {
        return this.task.hashCode();
    }

    @Override
    public final String toString() {
        return "Out(task=" + this.task + ")";
    }
}
