/*
 * Checked exception carrying a message, an optional cause and an integer code that subclasses fill
 * in.
 */
package messenger.core;

/** Error reported by a messenger client (MAX, WhatsApp); code is the protocol's error code or 0. */
public class MessengerException extends Exception {

    public final int code;

    public MessengerException(String message, Throwable cause, int code) {
        super(message, cause);
        this.code = code;
    }
}
