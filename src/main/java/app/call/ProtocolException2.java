/*
 * Checked exception that carries only a caller-supplied message, with no cause.
 */
package app.call;

public final class ProtocolException2 extends Exception {
    public ProtocolException2(String str) {
        super(str);
    }
}
