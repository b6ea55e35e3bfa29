/*
 * Sets the reported_state column of the single connect_tasks row whose id is taskId, then returns
 * Unit.INSTANCE. If no row has that id, nothing changes and no error is raised.
 */
package app.connect2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import functions.Converter;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class ReportedStateUpdate implements Converter {
    public final int reportedState;
    public final long taskId;

    public ReportedStateUpdate(int reportedState, long taskId) {
        this.reportedState = reportedState;
        this.taskId = taskId;
    }

    @Override
    public final Object convert(Object object) {
        int reportedState = this.reportedState;
        long taskId = this.taskId;
        SQLiteConnection connection = (SQLiteConnection) object;
        Intrinsics.checkNotNullParameter(connection, "_connection");
        SQLiteStatement statement = connection.prepare("UPDATE connect_tasks SET reported_state = ? WHERE id = ?");
        // The int state is widened to long because bindLong is the only integer bind available.
        long state = reportedState;
        try {
            statement.bindLong(1, state);
            statement.bindLong(2, taskId);
            statement.step();
        } finally {
            statement.close();
        }
        return Unit.INSTANCE;
    }
}
