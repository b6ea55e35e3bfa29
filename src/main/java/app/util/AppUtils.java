package app.util;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.util.Date;

import app.connect2.ConnectEvent;
import app.connect2.ConnectTask;
import binding.CallLogRow;

/**
 * Row binders of the Connect journal and the tab's recent log, and their time format (written from
 * their callers).
 */
public final class AppUtils {
    private AppUtils() {
    }

    /** Time of a journal line: only the time for today, else date and time (withDate forces the date). */
    public static String formatTime(boolean withDate, long time) {
        if (!withDate && DateUtils.isToday(time)) {
            return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(time));
        }
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(time));
    }

    /** An outbound task: time, channel (the messenger kind of its device, SMS when none), number, text, state. */
    public static void bindTask(CallLogRow row, ConnectTask task, String kind) {
        StringBuilder sb = new StringBuilder();
        sb.append(formatTime(false, task.receivedAt)).append("  → ");
        sb.append(kind != null ? kind : "sms").append(' ');
        if (task.phone != null) {
            sb.append(task.phone);
        }
        if (task.error != null) {
            sb.append("  ✕ ").append(task.error);
        } else if (task.deliveredAt != null) {
            sb.append("  ✓✓");
        } else if (task.sentAt != null) {
            sb.append("  ✓");
        }
        if (task.msg != null) {
            sb.append('\n').append(task.msg);
        }
        row.messageText.setText(sb.toString());
    }

    /** An inbound event: time, kind, sender and text. */
    public static void bindEvent(CallLogRow row, ConnectEvent event) {
        StringBuilder sb = new StringBuilder();
        sb.append(formatTime(false, event.time)).append("  ← ");
        sb.append(event.kind).append(' ');
        String from = event.name != null ? event.name : event.phone;
        if (from != null) {
            sb.append(from);
        }
        if (event.chatTitle != null) {
            sb.append(" (").append(event.chatTitle).append(')');
        }
        if (event.text != null) {
            sb.append('\n').append(event.text);
        }
        row.messageText.setText(sb.toString());
    }

    public static void bindTaskRow(CallLogRow row, ConnectTask task, String kind) {
        bindTask(row, task, kind);
    }

    public static void bindEventRow(CallLogRow row, ConnectEvent event) {
        bindEvent(row, event);
    }
}
