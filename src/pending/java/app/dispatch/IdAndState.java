package app.dispatch;

import com.google.android.gms.internal.measurement.c5_2;

/**
 * Equality uses both the id and the state.
 */
public final class IdAndState {
    public String workId;
    public int state;

    @Override
    public final boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IdAndState)) {
            return false;
        }
        IdAndState idAndState = (IdAndState) obj;

        if (!aa.h.a(this.workId, idAndState.workId)) {
            return false;
        }

        if (this.state == idAndState.state) {

            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {

        // Throws if workId is null, although equals accepts null ids.
        int hash = this.workId.hashCode();

        return t.e_2.b(this.state) + (hash * 31);
    }

    @Override
    public final String toString() {

        String id = this.workId;
        String stateName = c5_2.u(this.state);

        return "IdAndState(id=" + id + ", state=" + stateName + ")";
    }
}
