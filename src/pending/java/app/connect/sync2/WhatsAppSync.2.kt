// Left out of src/main/java/app/connect/sync2/WhatsAppSync.kt: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 21
import util.onPrefsEdit
import util.phoneKey
import util.prefs
