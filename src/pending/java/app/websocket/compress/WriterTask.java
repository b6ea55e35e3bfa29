/*
 * Task bound to a WebSocketConnection, with two behaviors chosen by constructor: the writer kind
 * drains frames through writeOneFrame, and the other kind cancels the connection's exchange.
 */
package app.websocket.compress;

import java.io.IOException;

import aa.h;
import ic.a_2;
import jc.i_2;

/** Kind 0 writes the next queued frame; kind 1 cancels the connection's call. */
public final class WriterTask extends a_2 {

    public final int kind;
    public final WebSocketConnection connection;

    public WriterTask(String str, WebSocketConnection connection) {
        super(str, true);
        this.kind = 1;
        this.connection = connection;
    }

    public WriterTask(WebSocketConnection webSocketConnection) {

        // Writer tasks are named after the connection, with a " writer" suffix.
        super(webSocketConnection.name + " writer", true);

        this.kind = 0;
        this.connection = webSocketConnection;
    }

    @Override
    public final long a() {

        switch (kind) {

            case 0:

                WebSocketConnection webSocketConnection = this.connection;

                try {
                    // Returns 0 when writeOneFrame reports a written frame, and -1 when it returns
                    // false or throws; an IOException also fails the connection.
                    if (webSocketConnection.writeOneFrame()) {
                        return 0;
                    }
                } catch (IOException exception) {

                    webSocketConnection.failWebSocket(exception);
                }

                return -1;

            default:

                i_2 exchange = this.connection.exchange;

                h.b(exchange);

                exchange.cancel();

                return -1;
        }
    }
}
