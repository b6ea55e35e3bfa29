/*
 * Value type pairing a work id with an integer state; equality and hashing use both fields, and
 * toString names the state by reading it as a one-based index into WorkInfo.State.
 */
package app.dispatch;

import androidx.work.WorkInfo;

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

        if (!java.util.Objects.equals(this.workId, idAndState.workId)) {
            return false;
        }

        if (this.state == idAndState.state) {

            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {

        int hash = this.workId.hashCode();

        return Integer.hashCode(this.state) + (hash * 31);
    }

    @Override
    public final String toString() {

        String id = this.workId;
        // State 1 maps to values()[0]; a state of 0, a negative state or one past the enum's size
        // throws ArrayIndexOutOfBoundsException.
        String stateName = WorkInfo.State.values()[this.state - 1].name();

        return "IdAndState(id=" + id + ", state=" + stateName + ")";
    }
}
