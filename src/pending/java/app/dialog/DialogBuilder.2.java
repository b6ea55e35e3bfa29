// Left out of src/main/java/app/dialog/DialogBuilder.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 203
        builder.items = items;
        builder.listener = listener;
        builder.checkedItem = checkedItem;
        /**
         * checked is set to true on this path whatever checkedItem holds, including a negative
         * value.
         */
        builder.checked = true;
