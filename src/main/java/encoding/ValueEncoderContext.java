/*
 * Typed sink for named values: each add call pairs a FieldDescriptor with a double, long, int,
 * boolean or object, may throw IOException, and returns a context so calls chain.
 */
package encoding;

import java.io.IOException;

public interface ValueEncoderContext {
    ValueEncoderContext addDouble(FieldDescriptor fieldDescriptor, double value) throws IOException;

    ValueEncoderContext addLong(FieldDescriptor fieldDescriptor, long value) throws IOException;

    ValueEncoderContext addInt(FieldDescriptor fieldDescriptor, int value) throws IOException;

    ValueEncoderContext addBoolean(FieldDescriptor fieldDescriptor, boolean value) throws IOException;

    ValueEncoderContext addObject(FieldDescriptor fieldDescriptor, Object obj) throws IOException;
}
