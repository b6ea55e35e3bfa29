/*
 * Describes one outgoing message task as an immutable value. It holds the task's ids, recipient
 * phone and text, delivery and priority settings, its state, the timestamps and error of each
 * outcome, and the SMS or messenger ids it was sent under. copy builds the next version of a task
 * when its state changes: it keeps the identity and request fields, and it replaces or keeps each
 * outcome field according to the mask. getStateUpdatedAt picks the timestamp that belongs to the
 * current state. Equality and hashing cover all twenty fields.
 */
package app.connect2;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectTask {
    public final long id;
    /**
     * A primitive here, unlike the nullable idDevice of ConnectMessenger and ConnectSim, so every
     * task carries one.
     */
    public final long idDevice;
    /**
     * phone and msg are the only reference fields checked for null at construction; every other
     * reference field may be null.
     */
    public final String phone;
    public final String msg;
    public final boolean wantDelivery;
    public final int priority;
    /**
     * copy always replaces this field, while reportedState and confirmed always come from the
     * source; getStateUpdatedAt switches on it.
     */
    public final int state;
    public final int reportedState;
    public final boolean confirmed;
    /**
     * getStateUpdatedAt falls back to this stamp, and copy never changes it.
     */
    public final long receivedAt;
    public final long sendAfter;
    /**
     * sentAt, deliveredAt and errorAt are nullable epoch-millisecond stamps, each paired with a
     * state in getStateUpdatedAt; if the stamp for the current state is null, that method falls
     * back to receivedAt.
     */
    public final Long sentAt;
    public final Long deliveredAt;
    public final Long errorAt;
    public final String error;
    public final Integer parts;
    public final Long smsId;
    /**
     * messengerChatId, messengerTime and messengerMsgId sit alongside smsId; copy keeps or
     * replaces each one by its own mask bit.
     */
    public final String messengerChatId;
    public final Long messengerTime;
    public final String messengerMsgId;

    public ConnectTask(long id, long idDevice, String phone, String msg, boolean wantDelivery,
            int priority, int state, int reportedState, boolean confirmed, long receivedAt, long sendAfter,
            Long sentAt, Long deliveredAt, Long errorAt, String error, Integer parts,
            Long smsId, String messengerChatId, Long messengerTime, String messengerMsgId) {
        // Throws with the parameter's name when phone or msg is null, which lets hashCode call
        // their hashCode() without a null test.
        Intrinsics.checkNotNullParameter(phone, "phone");
        Intrinsics.checkNotNullParameter(msg, "msg");
        this.id = id;
        this.idDevice = idDevice;
        this.phone = phone;
        this.msg = msg;
        this.wantDelivery = wantDelivery;
        this.priority = priority;
        this.state = state;
        this.reportedState = reportedState;
        this.confirmed = confirmed;
        this.receivedAt = receivedAt;
        this.sendAfter = sendAfter;
        this.sentAt = sentAt;
        this.deliveredAt = deliveredAt;
        this.errorAt = errorAt;
        this.error = error;
        this.parts = parts;
        this.smsId = smsId;
        this.messengerChatId = messengerChatId;
        this.messengerTime = messengerTime;
        this.messengerMsgId = messengerMsgId;
    }

    // State is always replaced; for the other fields a set mask bit keeps the source's value.
    public static ConnectTask copy(ConnectTask source, int state, Long sentAt, Long deliveredAt, Long errorAt, String error, Integer parts, Long smsId, String messengerChatId, Long messengerTime, String messengerMsgId, int mask) {
        // These ten identity and request fields have no mask bit and always come from the source,
        // so copy cannot change them.
        long id = source.id;
        long idDevice = source.idDevice;
        String phone = source.phone;
        String msg = source.msg;
        boolean wantDelivery = source.wantDelivery;
        int priority = source.priority;
        int reportedState = source.reportedState;
        boolean confirmed = source.confirmed;
        long receivedAt = source.receivedAt;
        long sendAfter = source.sendAfter;
        // Masked fields use bits 2048 through 524288, doubling for each field in declaration
        // order. Example: mask 0 replaces all nine with the arguments, so null arguments clear
        // them, while mask 1046528 sets all nine bits and changes only state.
        Long resolvedSentAt = (mask & 2048) != 0 ? source.sentAt : sentAt;
        Long resolvedDeliveredAt = (mask & 4096) != 0 ? source.deliveredAt : deliveredAt;
        Long resolvedErrorAt = (mask & 8192) != 0 ? source.errorAt : errorAt;
        String resolvedError = (mask & 16384) != 0 ? source.error : error;
        Integer resolvedParts = (32768 & mask) != 0 ? source.parts : parts;
        Long resolvedSmsId = (65536 & mask) != 0 ? source.smsId : smsId;
        String resolvedMessengerChatId = (131072 & mask) != 0 ? source.messengerChatId : messengerChatId;
        Long resolvedMessengerTime = (262144 & mask) != 0 ? source.messengerTime : messengerTime;
        String resolvedMessengerMsgId = (mask & 524288) != 0 ? source.messengerMsgId : messengerMsgId;
        source.getClass();
        Intrinsics.checkNotNullParameter(phone, "phone");
        Intrinsics.checkNotNullParameter(msg, "msg");
        // Runs through the full constructor, so the copy's phone and msg get the same null checks
        // as a new task.
        return new ConnectTask(id, idDevice, phone, msg, wantDelivery, priority, state, reportedState, confirmed, receivedAt, sendAfter, resolvedSentAt, resolvedDeliveredAt, resolvedErrorAt, resolvedError, resolvedParts, resolvedSmsId, resolvedMessengerChatId, resolvedMessengerTime, resolvedMessengerMsgId);
    }

    /**
     * When the task took its current state, as each state change stamps it on the row: sent (1)
     * sentAt, delivered (2) deliveredAt, failed (-1, -2) errorAt; queued (0) its arrival. The
     * stale sweeps of MaxSync and WhatsAppSync go by it.
     */
    public final long getStateUpdatedAt() {
        // Any state other than 1, 2 or a negative value, such as 0 or 3, picks no stamp. Example:
        // state -2 with errorAt 5000 returns 5000, while state 1 with sentAt still null returns
        // receivedAt.
        Long at = state == 1 ? sentAt : state == 2 ? deliveredAt : state < 0 ? errorAt : null;
        return at != null ? at : receivedAt;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConnectTask)) {
            return false;
        }
        ConnectTask other = (ConnectTask) obj;
        // Compares all twenty fields; the nullable ones go through Intrinsics.areEqual, which
        // counts two nulls as equal.
        return this.id == other.id
                && this.idDevice == other.idDevice
                && Intrinsics.areEqual(this.phone, other.phone)
                && Intrinsics.areEqual(this.msg, other.msg)
                && this.wantDelivery == other.wantDelivery
                && this.priority == other.priority
                && this.state == other.state
                && this.reportedState == other.reportedState
                && this.confirmed == other.confirmed
                && this.receivedAt == other.receivedAt
                && this.sendAfter == other.sendAfter
                && Intrinsics.areEqual(this.sentAt, other.sentAt)
                && Intrinsics.areEqual(this.deliveredAt, other.deliveredAt)
                && Intrinsics.areEqual(this.errorAt, other.errorAt)
                && Intrinsics.areEqual(this.error, other.error)
                && Intrinsics.areEqual(this.parts, other.parts)
                && Intrinsics.areEqual(this.smsId, other.smsId)
                && Intrinsics.areEqual(this.messengerChatId, other.messengerChatId)
                && Intrinsics.areEqual(this.messengerTime, other.messengerTime)
                && Intrinsics.areEqual(this.messengerMsgId, other.messengerMsgId);
    }

    public final int hashCode() {
        // Folds the same fields that equals compares, in declaration order, with multiplier 31, so
        // equal tasks hash alike; nulls add 0, int overflow wraps, and l1 is reused for each Long
        // field.
        int result = Long.hashCode(this.id) * 31;
        result = ((((result + Long.hashCode(this.idDevice)) * 31 + this.phone.hashCode()) * 31 + this.msg.hashCode()) * 31 + Boolean.hashCode(this.wantDelivery)) * 31;
        result = (result + Integer.hashCode(this.priority)) * 31;
        result = (result + Integer.hashCode(this.state)) * 31;
        result = ((result + Integer.hashCode(this.reportedState)) * 31 + Boolean.hashCode(this.confirmed)) * 31;
        result = (result + Long.hashCode(this.receivedAt)) * 31;
        result = (result + Long.hashCode(this.sendAfter)) * 31;
        Long l1 = this.sentAt;
        result = (result + (l1 == null ? 0 : l1.hashCode())) * 31;
        l1 = this.deliveredAt;
        result = (result + (l1 == null ? 0 : l1.hashCode())) * 31;
        l1 = this.errorAt;
        result = (result + (l1 == null ? 0 : l1.hashCode())) * 31;
        String error = this.error;
        result = (result + (error == null ? 0 : error.hashCode())) * 31;
        Integer parts = this.parts;
        result = (result + (parts == null ? 0 : parts.hashCode())) * 31;
        l1 = this.smsId;
        result = (result + (l1 == null ? 0 : l1.hashCode())) * 31;
        String messengerChatId = this.messengerChatId;
        result = (result + (messengerChatId == null ? 0 : messengerChatId.hashCode())) * 31;
        l1 = this.messengerTime;
        result = (result + (l1 == null ? 0 : l1.hashCode())) * 31;
        String messengerMsgId = this.messengerMsgId;
        return result + (messengerMsgId == null ? 0 : messengerMsgId.hashCode());
    }

    public final String toString() {
        // Prints every field in declaration order, msg included in full; null values appear as
        // null.
        StringBuilder sb = new StringBuilder("ConnectTask(id=");
        sb.append(this.id);
        sb.append(", idDevice=");
        sb.append(this.idDevice);
        sb.append(", phone=");
        sb.append(this.phone);
        sb.append(", msg=");
        sb.append(this.msg);
        sb.append(", wantDelivery=");
        sb.append(this.wantDelivery);
        sb.append(", priority=");
        sb.append(this.priority);
        sb.append(", state=");
        sb.append(this.state);
        sb.append(", reportedState=");
        sb.append(this.reportedState);
        sb.append(", confirmed=");
        sb.append(this.confirmed);
        sb.append(", receivedAt=");
        sb.append(this.receivedAt);
        sb.append(", sendAfter=");
        sb.append(this.sendAfter);
        sb.append(", sentAt=");
        sb.append(this.sentAt);
        sb.append(", deliveredAt=");
        sb.append(this.deliveredAt);
        sb.append(", errorAt=");
        sb.append(this.errorAt);
        sb.append(", error=");
        sb.append(this.error);
        sb.append(", parts=");
        sb.append(this.parts);
        sb.append(", smsId=");
        sb.append(this.smsId);
        sb.append(", messengerChatId=");
        sb.append(this.messengerChatId);
        sb.append(", messengerTime=");
        sb.append(this.messengerTime);
        sb.append(", messengerMsgId=");
        sb.append(this.messengerMsgId);
        sb.append(")");
        return sb.toString();
    }
}
