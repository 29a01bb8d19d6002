package errorcorrection;

/**
 * <p>The four error correction levels, each with its two-bit encoding.</p>
 */
public enum ErrorCorrectionLevel {

    L(0x01),
    M(0x00),
    Q(0x03),
    H(0x02);

    /**
     * Ordered by the two-bit encoding, so forBits(level.getBits()) returns that level; for
     * example, Q has bits 3 and sits at index 3.
     */
    private static final ErrorCorrectionLevel[] FOR_BITS = {M, L, H, Q};
    private final int bits;

    ErrorCorrectionLevel(int bits) {
        this.bits = bits;
    }

    public static ErrorCorrectionLevel forBits(int bits) {
        if (bits < 0 || bits >= FOR_BITS.length) {
            throw new IllegalArgumentException();
        }
        return FOR_BITS[bits];
    }

    /**
     * @return the bits of the error correction level
     */
    public int getBits() {
        return bits;
    }
}
