/*
 * Always carries no cause and code 0; only the message varies.
 */
package messenger.core;

/** The phone number has no account on the messenger. */
public class UserNotFoundException extends MessengerException {

    public UserNotFoundException(String message) {
        super(message, null, 0);
    }
}
