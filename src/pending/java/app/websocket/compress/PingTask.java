/*
 * Runs one ping step for a WebSocketConnection. Under the connection's lock it checks the failed
 * flag and the writer and records an outstanding ping. Outside the lock it then either fails the
 * connection for a missing pong or writes a ping frame. Every path returns pingIntervalMillis.
 */
package app.websocket.compress;

import java.io.IOException;
import java.net.SocketTimeoutException;

import ic.a_2;
import tc.l_2;

/** Sends a ping each interval and fails the connection when the previous ping got no pong. */
public final class PingTask extends a_2 {

    public final WebSocketConnection connection;
    public final long pingIntervalMillis;

    public PingTask(String name, WebSocketConnection connection, long pingIntervalMillis) {
        
        super(name, true);
        this.connection = connection;
        this.pingIntervalMillis = pingIntervalMillis;
    }

    @Override
    public final long a() {

        int failedPingCount;
        WebSocketConnection local = connection;
        FrameWriter writer;

        synchronized (local) {

            if (local.failed) return pingIntervalMillis;

            writer = local.writer;
            if (writer== null) return pingIntervalMillis;

            int pingCount;

            // If awaitingPong is still set from the previous run, that ping got no answer. For
            // example, pongCount 3 here reports "after 2 successful ping/pongs".
            if (local.awaitingPong) {
                pingCount = local.pongCount;
            } else {
                pingCount = -1;
            }

            // The counter and flag advance even when this run goes on to fail the connection.
            local.pongCount++;
            local.awaitingPong = true;

            failedPingCount = pingCount;
        }

        if (failedPingCount != -1) {
            local.failWebSocket(new SocketTimeoutException("sent ping but didn't receive pong within " + local.pingIntervalMillis + "ms (after " + (failedPingCount - 1) + " successful ping/pongs)"));
            return pingIntervalMillis;
        }

        try {
            // Opcode 9 is the WebSocket ping control frame; it is written after the lock has been
            // released.
            writer.writeControlFrame(9, l_2.s);
        } catch (IOException e) {
            local.failWebSocket(e);
            return pingIntervalMillis;
        }

        return pingIntervalMillis;
    }
}
