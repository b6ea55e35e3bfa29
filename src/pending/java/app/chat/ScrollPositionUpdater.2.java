// Parts of src/pending/java/app/chat/ScrollPositionUpdater.java left out of the build, as they stood in the first commit: branches of
// a merged class that need non-public library members, or branches whose classes still wait here (README).

// first-commit line 92
            z.p = -1;
        }
        layoutManager.n0();
