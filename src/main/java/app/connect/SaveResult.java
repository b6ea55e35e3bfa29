package app.connect;

/**
 * Outcome of a Connect server call (register, exchange, device update). ConnectStatusLinked is
 * the success; Unauthorized, NoNetwork and ServerError are the failures.
 */
public interface SaveResult {
}
