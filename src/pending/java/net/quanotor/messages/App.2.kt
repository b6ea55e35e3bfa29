// Left out of src/main/java/net/quanotor/messages/App.kt: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 13
import app.connect.poll.PollScheduler
import theme.ColorAttrs
import theme.LifecycleTracker
import ui.ForegroundNotifier
import util.ConnectDaoProvider
