/*
 * Maps int keys to objects using two parallel arrays kept sorted by key and searched with
 * SparseArrayHelper's binary search. Removal only marks a slot with the shared TOMBSTONE sentinel
 * and sets garbage, and gc later compacts live entries to the front. Reads by position or count
 * (size, keyAt, valueAt, indexOfKey, indexOfValue) compact first, so indices count only live
 * entries. get and insert search the raw arrays and treat a tombstoned slot as absent or reusable.
 * put appends directly when the key exceeds the last one and otherwise falls back to insert.
 */
package util.sparse;

public class IntSparseMap<E> implements Cloneable {
    /**
     * A private sentinel compared by identity, so no stored value can be mistaken for a removed
     * slot.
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
        // A zero capacity shares the helper's empty arrays; the first put allocates real ones.
        if (initialCapacity == 0) {
            this.keys = SparseArrayHelper.EMPTY_INTS;
            this.values = SparseArrayHelper.EMPTY_OBJECTS;
        } else {
            int capacity = SparseArrayHelper.idealIntArraySize(initialCapacity);
            this.keys = new int[capacity];
            this.values = new Object[capacity];
        }
    }

    /**
     * Compacts in one pass: i scans, o is the next free slot, live pairs slide left in order, and
     * vacated value slots are nulled. Example: keys 1,3,5 with 3 removed leave keys 1,5 and size
     * 2.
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
        // Fast path for an empty map or a key above the last one. An equal or smaller key goes to
        // insert, which replaces the value or places the key in order.
        if (i == 0 || key > this.keys[i - 1]) {
            // Compacts only when full, since dropping tombstones may free room and avoid growing.
            // The new key still exceeds every live key, so order holds.
            if (this.garbage && i >= this.keys.length) {
                gc();
            }
            int end = this.size;
            if (end >= this.keys.length) {
                int capacity = SparseArrayHelper.idealIntArraySize(end + 1);
                int[] nkeys = new int[capacity];
                Object[] nvalues = new Object[capacity];
                System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
                this.keys = nkeys;
                this.values = nvalues;
            }
            this.keys[end] = key;
            this.values[end] = value;
            this.size = end + 1;
            return;
        }
        insert(key, value);
    }

    public void clear() {
        int n = this.size;
        Object[] values = this.values;
        for (int i = 0; i < n; i++) {
            values[i] = null;
        }
        this.size = 0;
        this.garbage = false;
    }

    @Override
    public IntSparseMap<E> clone() {
        try {
            // The field copy is shallow; cloning both arrays detaches the structure, while the
            // stored values themselves are shared.
            IntSparseMap<E> clone = (IntSparseMap) super.clone();
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e); // Never
        }
    }

    public E get(int key) {
        return get(key, null);
    }

    public E get(int key, E valueIfKeyNotFound) {
        // Searches the uncompacted arrays. Tombstones keep their keys, so the order holds, and a
        // tombstoned hit yields the default.
        int i = SparseArrayHelper.binarySearch(this.keys, this.size, key);
        if (i >= 0) {
            if (this.values[i] != TOMBSTONE) {
                return (E) this.values[i];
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

    public int indexOfValue(E value) {
        if (this.garbage) {
            gc();
        }
        for (int i = 0; i < this.size; i++) {
            // Matches by identity, not equals.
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
        // A miss returns the complement of the insertion point. Example: keys 2,6 and key 4 give
        // -2, so the index is 1.
        int index = ~i;
        // If that slot holds a tombstone, it already lies between the right neighbours, so the
        // pair is written there without shifting.
        if (index >= this.size || this.values[index] != TOMBSTONE) {
            if (this.garbage && this.size >= this.keys.length) {
                gc();
                // gc moved entries, so the insertion point is searched again.
                index = ~SparseArrayHelper.binarySearch(this.keys, this.size, key);
            }
            if (this.size >= this.keys.length) {
                int capacity = SparseArrayHelper.idealIntArraySize(this.size + 1);
                int[] nkeys = new int[capacity];
                Object[] nvalues = new Object[capacity];
                System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
                this.keys = nkeys;
                this.values = nvalues;
            }
            if (this.size - index != 0) {
                System.arraycopy(this.keys, index, this.keys, index + 1, this.size - index);
                System.arraycopy(this.values, index, this.values, index + 1, this.size - index);
            }
            this.keys[index] = key;
            this.values[index] = value;
            this.size++;
            return;
        }
        this.keys[index] = key;
        this.values[index] = value;
    }

    /**
     * Takes a raw slot index without compacting first; marking an already removed slot changes
     * nothing.
     */
    public void removeAt(int index) {
        if (this.values[index] != TOMBSTONE) {
            this.values[index] = TOMBSTONE;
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
        // size() above has compacted, so keyAt and valueAt here see live entries only; 28
        // characters per entry is just a starting capacity.
        StringBuilder buffer = new StringBuilder(this.size * 28);
        buffer.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            buffer.append(keyAt(i));
            buffer.append('=');
            Object value = valueAt(i);
            // Prints a placeholder instead of recursing when the map holds itself.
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
