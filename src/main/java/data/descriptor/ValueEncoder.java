/*
 * Chainable encoder: each call writes one value for a field and returns a ValueEncoder for further
 * calls. The name-based forms are deprecated.
 */
package data.descriptor;

import java.io.IOException;

public interface ValueEncoder {

    @Deprecated
    ValueEncoder encodeObjectByName(String name, Object value) throws IOException;

    ValueEncoder encodeObject(FieldDescriptor field, Object value) throws IOException;

    @Deprecated
    ValueEncoder encodeIntByName(String name, int value) throws IOException;

    ValueEncoder encodeLong(FieldDescriptor field, long value) throws IOException;
}
