// Left out of src/main/java/app/chat/ScrollPositionUpdater.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 86
        layoutManager.x = position + n6;
        /**
         * x above is position plus n6, so position 10 and n6 3 give 13; y takes extra unchanged,
         * and a null z skips only the p reset below.
         */
        layoutManager.y = extra;
        final t1.a0_2 z = layoutManager.z;
        if (z != null) {

// first-commit line 92
            z.p = -1;
        }
        layoutManager.n0();
