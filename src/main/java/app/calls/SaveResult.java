package app.calls;

/**
 * Outcome of a contact save: Skipped, ContactCreated, ContactUpdated or Failure.
 */
public interface SaveResult {
}
