/*
 * The SaveResult that carries the cause of a failed contact save.
 */
package app.calls;

/**
 * A contact save that failed; error is null when there was nothing to save.
 */
public final class Failure implements SaveResult {
    public final Throwable error;

    public Failure(Throwable error) {
        this.error = error;
    }
}
