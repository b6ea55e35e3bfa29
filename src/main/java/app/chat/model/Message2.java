/*
 * Immutable chat message holding the ids of the message, its chat and its sender, the chat kind,
 * an optional sender contact, a flag for own messages, the text, a long timestamp and a list of
 * attachments. The constructor rejects a null chatId, chatKind, text or attachments list, while
 * id, senderId and sender may be null. equals and hashCode cover all nine fields in declaration
 * order, so messages compare by content rather than by id alone, and attachments are compared
 * through the list's own equals.
 */
package app.chat.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class Message2 {
    public final String id;
    public final String chatId;
    public final ChatKind chatKind;
    public final String senderId;
    public final Contact sender;
    public final boolean fromMe;
    public final String text;
    public final long time;
    /**
     * List equality depends on element order, so the same attachments in a different order make
     * two messages unequal.
     */
    public final List<Attachment> attachments;

    public Message2(String id, String chatId, ChatKind chatKind, String senderId, Contact sender, boolean fromMe, String text, long time, List<Attachment> attachments) {
        Intrinsics.checkNotNullParameter(chatId, "chatId");
        Intrinsics.checkNotNullParameter(chatKind, "chatKind");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(attachments, "attachments");
        this.id = id;
        this.chatId = chatId;
        this.chatKind = chatKind;
        this.senderId = senderId;
        this.sender = sender;
        this.fromMe = fromMe;
        this.text = text;
        this.time = time;
        this.attachments = attachments;
    }

    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof Message2)) {
            return false;
        }
        Message2 other = (Message2) that;
        if (!Intrinsics.areEqual(this.id, other.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.chatId, other.chatId)) {
            return false;
        }
        if (this.chatKind != other.chatKind) {
            return false;
        }
        if (!Intrinsics.areEqual(this.senderId, other.senderId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sender, other.sender)) {
            return false;
        }
        if (this.fromMe != other.fromMe) {
            return false;
        }
        if (!Intrinsics.areEqual(this.text, other.text)) {
            return false;
        }
        if (this.time != other.time) {
            return false;
        }
        return Intrinsics.areEqual(this.attachments, other.attachments);
    }

    public final int hashCode() {
        // The chain runs id, chatId, chatKind, senderId, sender, fromMe, text, time, attachments,
        // each step adding a field hash and then multiplying by 31; a null senderId or sender adds
        // 0.
        int iF = (this.id.hashCode() * 31 + this.chatId.hashCode()) * 31;
        int iKind = (this.chatKind.hashCode() + iF) * 31;
        String str = this.senderId;
        int iHashCode = (iKind + (str == null ? 0 : str.hashCode())) * 31;
        Contact contact = this.sender;
        return this.attachments.hashCode() + (((((iHashCode + (contact != null ? contact.hashCode() : 0)) * 31 + Boolean.hashCode(this.fromMe)) * 31 + this.text.hashCode()) * 31) + Long.hashCode(this.time)) * 31;
    }

    public final String toString() {
        // The output is labelled "Message(" rather than with the class name, and lists the fields
        // in declaration order.
        StringBuilder sbN = new StringBuilder("Message(id=").append(this.id).append(", chatId=").append(this.chatId).append(", chatKind=");
        sbN.append(this.chatKind);
        sbN.append(", senderId=");
        sbN.append(this.senderId);
        sbN.append(", sender=");
        sbN.append(this.sender);
        sbN.append(", fromMe=");
        sbN.append(this.fromMe);
        sbN.append(", text=");
        sbN.append(this.text);
        sbN.append(", time=");
        sbN.append(this.time);
        sbN.append(", attachments=");
        sbN.append(this.attachments);
        sbN.append(")");
        return sbN.toString();
    }
}
