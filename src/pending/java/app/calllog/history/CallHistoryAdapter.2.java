// Parts of src/pending/java/app/calllog/history/CallHistoryAdapter.java left out of the build, as they stood in the first commit: branches of
// a merged class that need non-public library members, or branches whose classes still wait here (README).

// first-commit line 24

import ja.g0_2;
import ja.m1_2;
import ja.y_2;

// first-commit line 38
import oa.n_2;

import t1.i1_2;
import t1.l0_2;

