package app.connect.sync2

/** Completion of the report that ConnectSync.markTasksDelivered starts (Callback case 19); it has nothing to do. */
object WaConnectSync
