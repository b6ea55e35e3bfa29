package app.connect;

/**
 * Outcome of a proxy or messenger check: Ok(millis) or Failed(reason).
 */
public interface SyncResult {
}
