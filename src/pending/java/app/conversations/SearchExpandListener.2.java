// Left out of src/main/java/app/conversations/SearchExpandListener.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 15
import d0.b_2;

import ja.f1_2;
import ja.y_2;

import m9.j_2;

// first-commit line 93
                    y_2.s(
                            callHistoryFragment.scope,
                            null,
                            0,
                            new PageLoadLambda(callHistoryFragment, context, null, 0),
                            3
                    );
