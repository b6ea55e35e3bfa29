// Left out of src/main/java/app/contacts2/ContactActionHandler.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 119
                        linearLayoutManager.x = targetPosition;
                        /**
                         * y is zeroed here rather than taking a caller value, and z's p is reset
                         * to -1 only when z is non-null; a null z leaves nothing else to reset.
                         */
                        linearLayoutManager.y = 0;
                        a0_2 savedState = linearLayoutManager.z;

// first-commit line 124
                        if (savedState != null) {
                            savedState.p = -1;
                        }
