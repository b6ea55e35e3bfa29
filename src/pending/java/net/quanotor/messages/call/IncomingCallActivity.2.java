// Left out of src/main/java/net/quanotor/messages/call/IncomingCallActivity.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 62
import app.call.CallTaskLambda;

import app.regex.StringUtils;

import viewcompat.ViewInsets;
