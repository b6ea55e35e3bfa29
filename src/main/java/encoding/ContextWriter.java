/*
 * Writer of bare strings and booleans whose add calls return a writer for chaining.
 */
package encoding;

import java.io.IOException;

public interface ContextWriter {
    ContextWriter addString(String str) throws IOException;

    ContextWriter addBoolean(boolean z) throws IOException;
}
