/*
 * A RandomSource that adds only the Serializable marker and has no members of its own.
 */
package app.random2;

import java.io.Serializable;

public final class SerializableRandomSource extends RandomSource implements Serializable {
}
