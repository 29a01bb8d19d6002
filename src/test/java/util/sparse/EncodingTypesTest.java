/*
 * Plain JUnit checks that error-correction levels map back from their bit values, and that field
 * descriptors compare, hash and print by name.
 */
package util.sparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import data.descriptor.FieldDescriptor;
import errorcorrection.ErrorCorrectionLevel;

import org.junit.Test;

public class EncodingTypesTest {

    @Test
    public void errorCorrectionLevelsComeBackFromTheirBits() {
        for (ErrorCorrectionLevel level : ErrorCorrectionLevel.values()) {
            // forBits inverts getBits for every level.
            assertEquals(level, ErrorCorrectionLevel.forBits(level.getBits()));
        }
        assertEquals(ErrorCorrectionLevel.Q, ErrorCorrectionLevel.forBits(3));
        // Bits 3 give Q, while 4 throws, so no level has bits 4.
        assertThrows(IllegalArgumentException.class, () -> ErrorCorrectionLevel.forBits(4));
    }

    @Test
    public void fieldDescriptorsAreEqualByName() {
        assertEquals(FieldDescriptor.of("zone"), FieldDescriptor.of("zone"));
        assertEquals(FieldDescriptor.of("zone").hashCode(), FieldDescriptor.of("zone").hashCode());
        assertNotEquals(FieldDescriptor.of("zone"), FieldDescriptor.of("device"));
        // A descriptor made by of carries an empty property list, which prints as [].
        assertEquals("FieldDescriptor{name=zone, properties=[]}", FieldDescriptor.of("zone").toString());
    }
}
