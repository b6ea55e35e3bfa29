// Left out of src/main/java/app/dialer/DialerFragment.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 27
import app.search.SaveResult;
import app.t9.T9ResultsAdapter;
import app.tasks.ClickHandler;
import app.tasks.CoroutineTask;
