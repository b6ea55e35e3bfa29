// Left out of src/main/java/net/quanotor/messages/sms_spisok/SMSMainActivity.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 57
import appcontext.AppContext;

import activitycompat.PermissionRequester;

import contextcompat.PermissionCompat;

