/*
 * Error reply from the server that keeps both texts and the opcode of the failed request.
 */
package messenger.max;

import messenger.core.MessengerException;

/** Error reply (cmd 3) of the MAX server to the request with the given opcode. */
public class MaxApiException extends MessengerException {

    public final int opcode;
    public final String errorText;
    public final String userMessage;

    public MaxApiException(int opcode, String errorText, String userMessage) {
        // The message prefers userMessage: with userMessage null and errorText set, getMessage
        // returns errorText. The inherited code repeats the opcode.
        super(userMessage != null ? userMessage : errorText, null, opcode);
        this.opcode = opcode;
        this.errorText = errorText;
        this.userMessage = userMessage;
    }
}
