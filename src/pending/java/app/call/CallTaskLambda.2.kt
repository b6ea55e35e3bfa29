// Left out of src/main/java/app/call/CallTaskLambda.kt: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 20

suspend fun CallTaskScope.runCallTask(task: CallTask) {
    // execute receives the task as given, so this extension only lets a CallTaskScope run a
    // CallTask from a suspend call.
    execute(task)
}

suspend fun InitializerApi.runMigrations(migrations: List<Any?>) {
    // The receiver itself is passed to the runner along with the list, so the migrations run
    // against this InitializerApi.
    MigrationRunner.runMigrations(migrations, this)
}
