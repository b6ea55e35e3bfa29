// Left out of src/main/java/net/quanotor/messages/callfilter/CallFilterActivity.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 53
import ja.b0_2;
import ja.f1_2;
import ja.y_2;

import java.util.WeakHashMap;

// first-commit line 61
import l.c3_2;

import app.util.c0_2;

import p7.t1_2;
