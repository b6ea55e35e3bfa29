// Parts of src/main/java/app/call/CallTaskLambda.kt left out of the build, as they stood in the first commit: orphan
// helpers (nothing calls them) over classes that are not in the tree (CallTaskScope, CallTask, MigrationRunner,
// InitializerApi).

// first-commit lines 9-10
import app.migration.MigrationRunner
import app.storage.InitializerApi

// first-commit line 21
suspend fun CallTaskScope.runCallTask(task: CallTask) {
    execute(task)
}

suspend fun InitializerApi.runMigrations(migrations: List<Any?>) {
    MigrationRunner.runMigrations(migrations, this)
}

