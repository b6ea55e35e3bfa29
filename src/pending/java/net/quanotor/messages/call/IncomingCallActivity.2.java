// Parts of src/pending/java/net/quanotor/messages/call/IncomingCallActivity.java left out of the build, as they stood in the first commit: branches of
// a merged class that need non-public library members, or branches whose classes still wait here (README).

// first-commit line 62
import app.call.CallTaskLambda;

import app.regex.StringUtils;

import viewcompat.ViewInsets;
