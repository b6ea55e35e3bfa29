/*
 * Immutable value describing one message attachment: its kind, optional name, size and url, and a
 * map of extra reference data. A bit mask given to the constructor picks which optional arguments
 * are replaced by defaults. equals, hashCode and toString then compare, hash and print all five
 * fields in declaration order.
 */
package app.chat.model;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

/**
 * Вложение сообщения.
 */
public final class Attachment {
    public final AttachmentKind kind;
    public final String name;
    public final Long size;
    public final String url;
    public final Map<String, Object> ref;

    // Биты flags отмечают параметры, для которых берётся значение по умолчанию.
    public Attachment(AttachmentKind kind, String name, Long size, String url, Map<String, Object> ref, int flags) {
        Map refMap = (flags & 0x10) != 0 ? MapsKt.emptyMap() : ref;
        Intrinsics.checkNotNullParameter(kind, "kind");
        String nameValue = (flags & 2) != 0 ? null : name;
        Long sizeValue = (flags & 4) != 0 ? null : size;
        String urlValue = (flags & 8) != 0 ? null : url;
        this.kind = kind;
        this.name = nameValue;
        this.size = sizeValue;
        this.url = urlValue;
        this.ref = refMap;
    }

    @Override
    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof Attachment)) {
            return false;
        }
        Attachment other = (Attachment) that;
        if (this.kind != other.kind) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, other.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.size, other.size)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, other.url)) {
            return false;
        }
        return Intrinsics.areEqual(this.ref, other.ref);
    }

    @Override
    public final int hashCode() {
        // Standard chaining with a multiplier of 31 over kind, name, size, url and ref in that
        // order, where a null name, size or url adds 0 before the next multiplication.
        int i = this.kind.hashCode() * 31;
        String str = this.name;
        int iHashCode = (i + (str == null ? 0 : str.hashCode())) * 31;
        Long l = this.size;
        int iHashCode2 = (iHashCode + (l == null ? 0 : l.hashCode())) * 31;
        String str2 = this.url;
        return this.ref.hashCode() + ((iHashCode2 + (str2 != null ? str2.hashCode() : 0)) * 31);
    }

    @Override
    public final String toString() {
        return "Attachment(kind=" + this.kind + ", name=" + this.name + ", size=" + this.size + ", url=" + this.url + ", ref=" + this.ref + ")";
    }
}
