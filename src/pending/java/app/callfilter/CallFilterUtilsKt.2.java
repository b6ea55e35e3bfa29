// Left out of src/main/java/app/callfilter/CallFilterUtilsKt.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 24
        ka.d mainDispatcher = oa.n_2.a;
        m1_2 mainJob = ja.y_2.d();
        /**
         * getClass() throws on a null dispatcher, so the failure comes before the dispatcher and
         * job are combined into the scope.
         */
        mainDispatcher.getClass();
        scope = ja.y_2.b(a7.a_2.z(mainDispatcher, mainJob));
