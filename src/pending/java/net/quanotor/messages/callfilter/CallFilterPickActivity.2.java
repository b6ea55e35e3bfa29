// Left out of src/main/java/net/quanotor/messages/callfilter/CallFilterPickActivity.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 42
import net.quanotor.messages.R;

import ui.tree.b0_2;
import ui.tree.k0_2;

import t1.d0_2;

public final class CallFilterPickActivity extends g {
