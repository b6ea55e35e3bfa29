/*
 * Runs each task synchronously inside execute, on the caller's thread, with no queuing.
 */
package app.executor;

import java.util.concurrent.Executor;

/**
 * Executes tasks on the caller's thread.
 */
public final class DirectExecutor implements Executor {

    /**
     * The executor holds no state, so one shared instance is enough.
     */
    public static final DirectExecutor INSTANCE = new DirectExecutor();

    @Override
    public final void execute(Runnable runnable) {
        runnable.run();
    }
}
