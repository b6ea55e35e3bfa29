// Left out of src/main/java/app/incall/ui/DialpadFragment.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 56
        if (FragmentManager.isLoggingEnabled(2)) {
            Log.d("FragmentManager", "Setting style and theme for DialogFragment " + this + " to 0, 2131951923");
        }
        /**
         * These assignments run whether or not logging is enabled; the log text is a fixed string,
         * not built from p0 or q0.
         */
        this.p0 = 0;
        this.q0 = R.style.FullScreenDialogStyle;
