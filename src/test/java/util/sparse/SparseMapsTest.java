/*
 * Plain JUnit checks of IntSparseMap and LongSparseMap. Keys stay ascending through out-of-order
 * insertion, removal and growth, and a clone is independent of its source.
 */
package util.sparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SparseMapsTest {

    @Test
    public void intKeysStaySortedThroughInsertRemoveAndGrowth() {
        IntSparseMap<String> map = new IntSparseMap<>(0);
        // Keys go in descending, from 100 down to 0 in steps of 5, giving 21 entries. insert keeps
        // them sorted, so key 0 lands at index 0.
        for (int key = 100; key >= 0; key -= 5) {
            map.insert(key, "v" + key);
        }
        assertEquals(21, map.size());
        assertEquals(0, map.keyAt(0));
        assertEquals("v50", map.get(50));
        map.removeAt(map.indexOfKey(50));
        assertNull(map.get(50));
        // The two-argument get returns the fallback for a missing key.
        assertEquals("none", map.get(50, "none"));
        assertEquals(20, map.size());
        map.put(200, "v200");
        assertEquals(200, map.keyAt(map.size() - 1));
        assertEquals(map.indexOfKey(55), map.indexOfValue(map.get(55)));
        // indexOfValue matches by identity: an equal but distinct String is not found, giving -1.
        assertEquals(-1, map.indexOfValue(new String("v55")));
    }

    @Test
    public void longKeysAppendInOrderAndCloneIndependently() {
        LongSparseMap<String> map = new LongSparseMap<>();
        map.put(10_000_000_000L, "a");
        map.put(20_000_000_000L, "b");
        map.insert(15_000_000_000L, "m");
        assertEquals(15_000_000_000L, map.keyAt(1));
        // Removing from the original after the clone leaves the copy's three entries intact.
        LongSparseMap<String> copy = map.clone();
        map.removeAt(0);
        assertEquals(2, map.size());
        assertEquals(3, copy.size());
        assertEquals("a", copy.valueAt(0));
    }
}
