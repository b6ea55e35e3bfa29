package app.connect;

/** Outcome of a proxy check or a messenger sync: Ok(latency) or Failed(reason). */
public interface SyncResult {
}
