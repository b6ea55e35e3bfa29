// Left out of src/main/java/app/conversations/InfiniteScrollListener.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 97
                                y_2.s(
                                        fragment2.scope,
                                        null,
                                        0,
                                        new PageLoadLambda(fragment2, context, null, 2),
                                        3
                                );
