// Left out of src/main/java/app/conversations/ConversationAdapter.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 41

        // The created scope is not stored, so no work launched here is tied to this adapter.
        SchedulerDispatcher dispatcher = DispatcherProvider.defaultDispatcher;
        /**
         * The scope is built from EmptyContext.INSTANCE, so the dispatcher read into the local
         * above is not part of its context.
         */
        CoroutineBuilders.createScope(EmptyContext.INSTANCE);
