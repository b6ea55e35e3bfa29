// Left out of src/main/java/app/connect/sync/MaxSync.kt: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 4
import app.background.BackgroundTasks
import app.base.appContext
import app.base.regionOf
