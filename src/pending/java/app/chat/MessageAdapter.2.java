// Left out of src/main/java/app/chat/MessageAdapter.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 49
import m0.b_2;

import m9.j_2;

import p7.t1_2;
