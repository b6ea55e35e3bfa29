/*
 * Resumption state for MaxSocketClient.readFile. o records the resumed value, sets the sign bit of
 * label and calls readFile again, passing on its IOException.
 */
package app.call;

import java.io.IOException;

import r9.c_2;

public final class FileContinuation extends c_2 {
    public Object result;
    public int label;
    public final MaxSocketClient owner;

    public FileContinuation(MaxSocketClient maxSocketClient, c_2 continuation) {
        super(continuation);
        this.owner = maxSocketClient;
    }

    @Override
    public final Object o(Object obj) throws IOException {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.readFile(this);
    }
}
