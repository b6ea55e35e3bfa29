// Parts of src/pending/java/app/conversations/SearchExpandListener.java left out of the build, as they stood in the first commit: branches of
// a merged class that need non-public library members, or branches whose classes still wait here (README).

// first-commit line 15
import d0.b_2;

import ja.f1_2;
import ja.y_2;

import m9.j_2;
