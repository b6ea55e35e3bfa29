// Parts of src/pending/java/app/conversations/ConversationAdapter.java left out of the build, as they stood in the first commit: branches of
// a merged class that need non-public library members, or branches whose classes still wait here (README).

// first-commit line 41

        // The created scope is not stored, so no work launched here is tied to this adapter.
        SchedulerDispatcher dispatcher = DispatcherProvider.defaultDispatcher;
        CoroutineBuilders.createScope(EmptyContext.INSTANCE);
