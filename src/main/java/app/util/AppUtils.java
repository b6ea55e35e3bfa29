package app.util;

import android.text.format.DateUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import app.connect2.ConnectEvent;
import app.connect2.ConnectTask;
import binding.CallLogRow;

/**
 * Row binders of the Connect journal and the tab's recent log, and their time format (written from
 * their callers); the payload writer of the MAX frames (ConnectUi.encodeFrame).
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

    /**
     * Writes one MAX frame payload in the form codec.ValueDecoder reads (MessagePack: nil, bool,
     * integers, float64, str, bin, array, map).
     */
    public static void writeValue(OutputStream out, Map<?, ?> value) throws IOException {
        write(out, value);
    }

    private static void write(OutputStream out, Object value) throws IOException {
        if (value == null) {
            out.write(0xC0);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? 0xC3 : 0xC2);
        } else if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long) {
            long v = ((Number) value).longValue();
            if (v >= -32 && v <= 0x7F) {
                out.write((int) v & 0xFF);
            } else if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
                out.write(0xD2);
                out.write(ByteBuffer.allocate(4).putInt((int) v).array());
            } else {
                out.write(0xD3);
                out.write(ByteBuffer.allocate(8).putLong(v).array());
            }
        } else if (value instanceof Float || value instanceof Double) {
            out.write(0xCB);
            out.write(ByteBuffer.allocate(8).putDouble(((Number) value).doubleValue()).array());
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            out.write(0xC6);
            out.write(ByteBuffer.allocate(4).putInt(bytes.length).array());
            out.write(bytes);
        } else if (value instanceof CharSequence) {
            byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
            if (bytes.length < 32) {
                out.write(0xA0 | bytes.length);
            } else {
                out.write(0xDB);
                out.write(ByteBuffer.allocate(4).putInt(bytes.length).array());
            }
            out.write(bytes);
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            out.write(0xDF);
            out.write(ByteBuffer.allocate(4).putInt(map.size()).array());
            for (Map.Entry<?, ?> e : map.entrySet()) {
                write(out, e.getKey());
                write(out, e.getValue());
            }
        } else if (value instanceof Collection) {
            Collection<?> list = (Collection<?>) value;
            out.write(0xDD);
            out.write(ByteBuffer.allocate(4).putInt(list.size()).array());
            for (Object item : list) {
                write(out, item);
            }
        } else if (value instanceof Object[]) {
            write(out, java.util.Arrays.asList((Object[]) value));
        } else if (value instanceof Enum) {
            write(out, ((Enum<?>) value).name());
        } else {
            write(out, value.toString());
        }
    }
}
