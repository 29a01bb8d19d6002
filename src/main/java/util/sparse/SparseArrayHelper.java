/*
 * Holds shared empty arrays, so empty maps allocate nothing, plus helpers that round capacities up
 * and search sorted key arrays.
 */
package util.sparse;

import java.util.Arrays;

/**
 * Array sizing and search shared by the sparse maps. Sizes are chosen so that an array plus its
 * header fills a power-of-two allocation.
 */
final class SparseArrayHelper {

    static final int[] EMPTY_INTS = new int[0];
    static final long[] EMPTY_LONGS = new long[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    private SparseArrayHelper() {
    }

    /**
     * Example: 10 ints are 40 bytes, rounded up to 64 − 12 = 52 bytes, which is 13 ints.
     */
    static int idealIntArraySize(int need) {
        return idealByteArraySize(need * 4) / 4;
    }

    static int idealLongArraySize(int need) {
        return idealByteArraySize(need * 8) / 8;
    }

    /**
     * Returns the smallest 2^shift − 12 that holds need, with shift from 4 upward; it returns need
     * itself when no step fits.
     */
    private static int idealByteArraySize(int need) {
        for (int shift = 4; shift < 32; shift++) {
            if (need <= (1 << shift) - 12) {
                return (1 << shift) - 12;
            }
        }
        return need;
    }

    /**
     * Returns the index of value among the first size keys, or the bitwise complement of the index
     * where it would be inserted.
     */
    static int binarySearch(int[] keys, int size, int value) {
        // Keys must be ascending in the first size slots. In [2, 5, 9], searching for 6 returns
        // −3, whose complement, 2, is the insert point.
        return Arrays.binarySearch(keys, 0, size, value);
    }

    static int binarySearch(long[] keys, int size, long value) {
        return Arrays.binarySearch(keys, 0, size, value);
    }
}
