// Left out of src/main/java/app/calllog/history/CallHistoryAdapter.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 24

import ja.g0_2;
import ja.m1_2;
import ja.y_2;

// first-commit line 38
import oa.n_2;

import t1.i1_2;
import t1.l0_2;

