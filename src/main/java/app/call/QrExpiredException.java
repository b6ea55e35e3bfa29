/*
 * Checked exception with no arguments whose message is a fixed Russian-language text.
 */
package app.call;

public final class QrExpiredException extends Exception {
    public QrExpiredException() {
        super("QR истёк");
    }
}
