/*
 * Result value for a conversations load: the items, an optional problem kind and a details string.
 * All three fields are compared, hashed and printed.
 */
package app.conversations;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class ConversationsPage {
    public final List items;

    public final ConversationsProblem problem;

    public final String details;

    public ConversationsPage(List items, ConversationsProblem problem, String details) {
        // details must not be null, and a null value throws here. problem may be null and then
        // hashes to 0.
        Intrinsics.checkNotNullParameter(details, "details");
        this.items = items;
        this.problem = problem;
        this.details = details;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConversationsPage)) return false;

        final ConversationsPage obj = (ConversationsPage) o;
        // items is dereferenced directly, so a null list makes equals and hashCode throw.
        if (!(items.equals(obj.items))) return false;
        if (problem != obj.problem) return false;
        if (!(Intrinsics.areEqual(details, obj.details))) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int res = items.hashCode();
        res *= 31;
        res = (res + ((problem == null) ? 0 : problem.hashCode())) * 31;
        return res + details.hashCode();
    }

    @Override
    public final String toString() {
        return new StringBuilder("ConversationsPage(items=")
                .append(items)
                .append(", problem=")
                .append(problem)
                .append(", details=").append(details).append(")").toString();
    }
}
