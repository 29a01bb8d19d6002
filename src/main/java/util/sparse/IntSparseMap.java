package util.sparse;

/**
 * Map from int keys to values, kept as two parallel arrays sorted by key. removeAt only marks a
 * slot with TOMBSTONE; gc() compacts later, so several removals cost one shift.
 */
public class IntSparseMap<E> implements Cloneable {
    /**
     * A private sentinel cannot equal any stored value, so a null value stays distinct from a
     * removed one.
     */
    private static final Object TOMBSTONE = new Object();
    private boolean garbage = false;
    private int[] keys;
    private Object[] values;
    private int size;

    public IntSparseMap() {
        this(10);
    }

    public IntSparseMap(int initialCapacity) {
        // A capacity of 0 shares the helper's empty arrays; the first put grows them.
        if (initialCapacity == 0) {
            this.keys = SparseArrayHelper.EMPTY_INTS;
            this.values = SparseArrayHelper.EMPTY_OBJECTS;
        } else {
            int initialCapacity2 = SparseArrayHelper.idealIntArraySize(initialCapacity);
            this.keys = new int[initialCapacity2];
            this.values = new Object[initialCapacity2];
        }
    }

    /**
     * Moves live entries down in order, keeping keys sorted. Example: [k1, dead, k3] becomes [k1,
     * k3] with size 2.
     */
    private void gc() {
        int n = this.size;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;
        for (int i = 0; i < n; i++) {
            Object val = values[i];
            if (val != TOMBSTONE) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    // Clears the vacated slot so the moved value is not referenced twice.
                    values[i] = null;
                }
                o++;
            }
        }
        this.garbage = false;
        this.size = o;
    }

    public void put(int key, E value) {
        int i = this.size;
        // Appending is only allowed when the key exceeds the last key, which preserves sorted
        // order.
        if (i == 0 || key > this.keys[i - 1]) {
            // Compacting only when full can free room and avoid growing the arrays.
            if (this.garbage && i >= this.keys.length) {
                gc();
            }
            int i2 = this.size;
            if (i2 >= this.keys.length) {
                int a = SparseArrayHelper.idealIntArraySize(i2 + 1);
                int[] nkeys = new int[a];
                Object[] nvalues = new Object[a];
                int[] iArr = this.keys;
                System.arraycopy(iArr, 0, nkeys, 0, iArr.length);
                Object[] objArr = this.values;
                System.arraycopy(objArr, 0, nvalues, 0, objArr.length);
                this.keys = nkeys;
                this.values = nvalues;
            }
            this.keys[i2] = key;
            this.values[i2] = value;
            this.size = i2 + 1;
            return;
        }
        insert(key, value);
    }

    public void clear() {
        int n2 = this.size;
        Object[] values = this.values;
        for (int i = 0; i < n2; i++) {
            // Nulls values for collection; keys stay, since size bounds every search.
            values[i] = null;
        }
        this.size = 0;
        this.garbage = false;
    }

    @Override
    public IntSparseMap<E> clone() {
        try {
            IntSparseMap<E> clone = (IntSparseMap) super.clone();
            // The clone gets its own arrays, but both maps share the same value objects.
            clone.keys = (int[]) this.keys.clone();
            clone.values = (Object[]) this.values.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e); // Never
        }
    }

    public E get(int key) {
        return get(key, null);
    }

    public E get(int key, E valueIfKeyNotFound) {
        // Works without gc because tombstoned keys keep their sorted positions; a dead slot is
        // treated as a miss.
        int i = SparseArrayHelper.binarySearch(this.keys, this.size, key);
        if (i >= 0) {
            Object[] objArr = this.values;
            if (objArr[i] != TOMBSTONE) {
                return (E) objArr[i];
            }
        }
        return valueIfKeyNotFound;
    }

    public int indexOfKey(int key) {
        if (this.garbage) {
            gc();
        }
        return SparseArrayHelper.binarySearch(this.keys, this.size, key);
    }

    /**
     * Compares by reference (==), not equals(), so an equal but distinct object gives -1.
     */
    public int indexOfValue(E value) {
        if (this.garbage) {
            gc();
        }
        for (int i = 0; i < this.size; i++) {
            if (this.values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public int keyAt(int index) {
        if (this.garbage) {
            gc();
        }
        return this.keys[index];
    }

    public void insert(int key, E value) {
        int i = SparseArrayHelper.binarySearch(this.keys, this.size, key);
        if (i >= 0) {
            this.values[i] = value;
            return;
        }
        // A negative search result is the complement of the insertion point.
        int i2 = ~i;
        int i3 = this.size;
        // If the insertion point holds a tombstone, the entry reuses that slot without shifting.
        if (i2 >= i3 || this.values[i2] != TOMBSTONE) {
            if (this.garbage && i3 >= this.keys.length) {
                gc();
                // gc moved entries, so the insertion point is searched again.
                i2 = ~SparseArrayHelper.binarySearch(this.keys, this.size, key);
            }
            int i4 = this.size;
            if (i4 >= this.keys.length) {
                int a = SparseArrayHelper.idealIntArraySize(i4 + 1);
                int[] nkeys = new int[a];
                Object[] nvalues = new Object[a];
                int[] iArr = this.keys;
                System.arraycopy(iArr, 0, nkeys, 0, iArr.length);
                Object[] objArr = this.values;
                System.arraycopy(objArr, 0, nvalues, 0, objArr.length);
                this.keys = nkeys;
                this.values = nvalues;
            }
            int i5 = this.size;
            // Shifts the tail right by one slot to open the insertion point.
            if (i5 - i2 != 0) {
                int[] iArr2 = this.keys;
                System.arraycopy(iArr2, i2, iArr2, i2 + 1, i5 - i2);
                Object[] objArr2 = this.values;
                System.arraycopy(objArr2, i2, objArr2, i2 + 1, this.size - i2);
            }
            this.keys[i2] = key;
            this.values[i2] = value;
            this.size++;
            return;
        }
        this.keys[i2] = key;
        this.values[i2] = value;
    }

    /**
     * The index is a raw slot and matches keyAt/valueAt indexes, because marking moves nothing.
     */
    public void removeAt(int index) {
        Object[] objArr = this.values;
        if (objArr[index] != TOMBSTONE) {
            objArr[index] = TOMBSTONE;
            this.garbage = true;
        }
    }

    public int size() {
        if (this.garbage) {
            gc();
        }
        return this.size;
    }

    public E valueAt(int index) {
        if (this.garbage) {
            gc();
        }
        return (E) this.values[index];
    }

    @Override
    public String toString() {
        if (size() <= 0) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder(this.size * 28);
        buffer.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            buffer.append(keyAt(i));
            buffer.append('=');
            Object value = valueAt(i);
            // Printing a placeholder for self-reference avoids endless recursion.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
