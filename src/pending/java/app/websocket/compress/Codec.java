/*
 * Pairs a java.util.zip engine with a fresh i_2 buffer. Type 1 builds an Inflater and passes it,
 * with a t_2 over the buffer, to p_2. Other types build a Deflater and pass it with the buffer to
 * e_2. close casts the stream according to type before closing it.
 */
package app.websocket.compress;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import lc.e_2;
import tc.i_2;
import tc.p_2;
import tc.t_2;

/**
 * Raw DEFLATE codec over {@link #buffer}: type 1 inflates, any other type deflates.
 */
public final class Codec implements Closeable {

    public final int type;
    public final boolean noWrap;
    public final i_2 buffer;
    public final Closeable stream;
    public final Object engine;

    public Codec(int type, boolean noWrap) {

        this.type = type;

        switch (type) {
            default:

                this.noWrap = noWrap;

                i_2 sink = new i_2();

                buffer = sink;

                // Level -1 selects the default compression level, and nowrap true leaves out the
                // zlib header and checksum, giving raw DEFLATE.
                e_2 deflaterSink = new e_2(sink, this.engine = new Deflater(-1, true));

                this.stream = deflaterSink;
                break;

            case 1:

                this.noWrap = noWrap;

                i_2 buffer = new i_2();

                this.buffer = buffer;

                t_2 bufferSource = new t_2(buffer);

                // With nowrap true the inflater expects raw DEFLATE data with no zlib header.
                Inflater inflater = new Inflater(true);

                this.engine = inflater;

                this.stream = new p_2(bufferSource, inflater);
                break;
        }
    }

    @Override
    public final void close() throws IOException {
        switch (type) {

            case 0:
                ((e_2) stream).close();
                break;

            default:
                ((p_2) stream).close();
                break;
        }
    }
}
