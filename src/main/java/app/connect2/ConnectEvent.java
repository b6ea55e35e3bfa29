/*
 * Models one row of the connect_events table as an immutable value. The short constructor builds
 * an event that has no stored id yet: it fixes id at 0 and sentAt at null, uses defaultsMask to
 * drop optional text fields, and then delegates to the full constructor. The full constructor
 * rejects a null kind, phone or dedupKey, matching the NOT NULL columns, while name, chatTitle and
 * text may be null. equals and hashCode cover every field, id included, so an instance with id 0
 * never equals one carrying a real id.
 */
package app.connect2;


// Событие, хранимое в таблице connect_events.
public final class ConnectEvent {

    public final long id;
    public final long idDevice;
    public final String kind;
    public final String phone;
    public final String name;
    public final String chatTitle;
    public final String text;
    public final long time;
    /**
     * The schema puts a unique index on dedup_key, so at most one row in the table can hold a
     * given value.
     */
    public final String dedupKey;
    /**
     * Boxed so it can be null, which stands for a NULL sent_at column.
     */
    public final Long sentAt;

    // Bits 0x10, 0x20 and 0x40 of defaultsMask replace name, chatTitle and text with null.
    public ConnectEvent(long idDevice, String kind, String phone, String name,
                        String chatTitle, String text, long time, String dedupKey, int defaultsMask) {
        // Id is fixed at 0 and sentAt at null. Example: defaultsMask 0x30 nulls name and chatTitle
        // but keeps text, and any bits other than 0x10, 0x20 and 0x40 have no effect here.
        this(0L, idDevice, kind, phone, (defaultsMask & 0x10) != 0 ? null : name,
                (defaultsMask & 0x20) != 0 ? null : chatTitle, (defaultsMask & 0x40) != 0 ? null : text, time,
                dedupKey, null);
    }

    public ConnectEvent(long id, long idDevice, String kind, String phone, String name,
                        String chatTitle, String text, long time, String dedupKey,
                        Long sentAt) {
        // These three fail fast on null because their columns are NOT NULL. The remaining strings
        // and sentAt may be null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(kind, "kind");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(phone, "phone");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dedupKey, "dedupKey");
        this.id = id;
        this.idDevice = idDevice;
        this.kind = kind;
        this.phone = phone;
        this.name = name;
        this.chatTitle = chatTitle;
        this.text = text;
        this.time = time;
        this.dedupKey = dedupKey;
        this.sentAt = sentAt;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConnectEvent)) {
            return false;
        }
        ConnectEvent other = (ConnectEvent) o;
        if (id != other.id) {
            return false;
        }
        if (idDevice != other.idDevice) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(kind, other.kind)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(phone, other.phone)) {
            return false;
        }
        // areEqual treats two nulls as equal, so optional fields that are both null compare as the
        // same.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(name, other.name)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(chatTitle, other.chatTitle)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(text, other.text)) {
            return false;
        }
        if (time != other.time) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(dedupKey, other.dedupKey)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(sentAt, other.sentAt)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = Long.hashCode(id) * 31;
        int combined = (((result + Long.hashCode(idDevice)) * 31 + kind.hashCode()) * 31 + phone.hashCode()) * 31;
        String name = this.name;
        // Null optional fields contribute 0, so hashing cannot throw on them. kind, phone and
        // dedupKey are dereferenced directly because the constructor has already rejected null for
        // them.
        int withName = (combined + (name == null ? 0 : name.hashCode())) * 31;
        String chatTitle = this.chatTitle;
        int withTitle = (withName + (chatTitle == null ? 0 : chatTitle.hashCode())) * 31;
        String text = this.text;
        int withText = (withTitle + (text == null ? 0 : text.hashCode())) * 31;
        int withKey = ((withText + Long.hashCode(time)) * 31 + this.dedupKey.hashCode()) * 31;
        Long sentAt = this.sentAt;
        return withKey + (sentAt != null ? sentAt.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ConnectEvent(id=");
        builder.append(id);
        builder.append(", idDevice=");
        builder.append(idDevice);
        builder.append(", kind=");
        builder.append(kind);
        builder.append(", phone=").append(phone).append(", name=").append(name);
        builder.append(", chatTitle=").append(chatTitle).append(", text=").append(text);
        return builder.append(", time=").append(time).append(", dedupKey=").append(dedupKey).append(", sentAt=")
                .append(sentAt).append(")").toString();
    }
}
