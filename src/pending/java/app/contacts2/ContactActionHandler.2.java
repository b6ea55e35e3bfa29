// Parts of src/pending/java/app/contacts2/ContactActionHandler.java left out of the build, as they stood in the first commit: branches of
// a merged class that need non-public library members, or branches whose classes still wait here (README).

// first-commit line 119
                        linearLayoutManager.x = targetPosition;
                        linearLayoutManager.y = 0;
                        a0_2 savedState = linearLayoutManager.z;

// first-commit line 124
                        if (savedState != null) {
                            savedState.p = -1;
                        }
