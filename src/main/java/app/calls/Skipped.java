/*
 * Singleton save result for a save that wrote nothing.
 */
package app.calls;

public final class Skipped implements SaveResult {
   public static final Skipped INSTANCE = new Skipped();
}
