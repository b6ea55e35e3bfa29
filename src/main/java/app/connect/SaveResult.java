package app.connect;

/**
 * Outcome of a Connect server call (also named ConnectStatus / ConnectResult by callers):
 * ConnectStatusLinked on success, NoNetwork, ServerError or Unauthorized otherwise.
 */
public interface SaveResult {
}
