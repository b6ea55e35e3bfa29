/*
 * Holds a date header row's display text and its key, both required to be non-null at
 * construction. It gives the pair value semantics, so two headers built with the same text for the
 * same day compare equal and hash alike.
 */
package app.chat;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Date separator row shown above the messages that fall on that day.
 */
public final class ChatHeader extends ChatItem {
    @NonNull
    public final String title;

    @NonNull
    public final String key;

    public ChatHeader(@NonNull String title, @NonNull String key) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(key, "key");
        this.title = title;
        this.key = key;
    }

    /**
     * Two headers are equal only when both title and key match. hashCode combines the same two
     * fields as 31 * title hash + key hash, so the two methods stay consistent.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatHeader)) return false;
        ChatHeader other = (ChatHeader) o;
        if (!Intrinsics.areEqual(this.title, other.title)) return false;
        if (!Intrinsics.areEqual(this.key, other.key)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result = this.title.hashCode();
        result = 31 * result + this.key.hashCode();
        return result;
    }

    @NonNull
    @Override
    public final String toString() {
        return "Header(title=" + this.title + ", key=" + this.key + ")";
    }
}
