// Parts of src/pending/java/net/quanotor/messages/sms_spisok/SMSMainActivity.java left out of the build, as they stood in the first commit: branches of
// a merged class that need non-public library members, or branches whose classes still wait here (README).

// first-commit line 56

import appcontext.AppContext;

import activitycompat.PermissionRequester;

import contextcompat.PermissionCompat;
