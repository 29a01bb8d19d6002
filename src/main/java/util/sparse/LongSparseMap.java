/*
 * Long-keyed counterpart of the int map: keys and values sit in parallel arrays sorted by key and
 * found by binary search. delete, remove and removeAt replace a value with the TOMBSTONE sentinel
 * and set garbage, and gc later squeezes those slots out. Methods that read by position or report
 * size compact first, so positions count only live entries. get, delete and insert work on the raw
 * arrays and treat a tombstoned slot as absent or free to reuse.
 */
package util.sparse;

public class LongSparseMap<E> implements Cloneable {
    private static final Object TOMBSTONE = new Object();
    private boolean garbage = false;
    private long[] keys;
    private Object[] values;
    /**
     * Slots in use, removed ones included, until the next gc.
     */
    private int size;

    public LongSparseMap() {
        this(10);
    }

    public LongSparseMap(int initialCapacity) {
        // Zero shares the helper's empty arrays; the first put or insert grows them.
        if (initialCapacity == 0) {
            this.keys = SparseArrayHelper.EMPTY_LONGS;
            this.values = SparseArrayHelper.EMPTY_OBJECTS;
        } else {
            int capacity = SparseArrayHelper.idealLongArraySize(initialCapacity);
            this.keys = new long[capacity];
            this.values = new Object[capacity];
        }
    }

    /**
     * Example: keys 10,20,30,40 with 20 and 30 removed; 40 moves to index 1, its old value slot is
     * nulled, and size falls to 2. Keys past size are left stale but never read.
     */
    private void gc() {
        int n = this.size;
        int o = 0;
        long[] keys = this.keys;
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

    public void put(long key, E value) {
        int i = this.size;
        // Appends when empty or when the key is above the current last key; any other key goes
        // through insert, which also handles replacement of an equal key.
        if (i == 0 || key > this.keys[i - 1]) {
            // Compacts only if full, hoping to reuse freed slots before allocating; order is kept
            // because the key beats every live key.
            if (this.garbage && i >= this.keys.length) {
                gc();
            }
            int end = this.size;
            if (end >= this.keys.length) {
                int capacity = SparseArrayHelper.idealLongArraySize(end + 1);
                long[] nkeys = new long[capacity];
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

    /**
     * Nulls values so they can be collected; keys and array capacity stay as they were.
     */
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
    public LongSparseMap<E> clone() {
        try {
            LongSparseMap<E> clone = (LongSparseMap) super.clone();
            // Both arrays are copied so the clone's structure is independent, but the value
            // objects are shared.
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e); // Never
        }
    }

    /**
     * Alias that forwards to delete.
     */
    @Deprecated
    public void remove(long key) {
        delete(key);
    }

    public E get(long key) {
        return get(key, null);
    }

    public E get(long key, E valueIfKeyNotFound) {
        // A hit on a removed slot counts as missing, so the default is returned.
        int i = SparseArrayHelper.binarySearch(this.keys, this.size, key);
        if (i >= 0) {
            if (this.values[i] != TOMBSTONE) {
                return (E) this.values[i];
            }
        }
        return valueIfKeyNotFound;
    }

    public int indexOfKey(long key) {
        if (this.garbage) {
            gc();
        }
        return SparseArrayHelper.binarySearch(this.keys, this.size, key);
    }

    public long keyAt(int index) {
        if (this.garbage) {
            gc();
        }
        return this.keys[index];
    }

    public void insert(long key, E value) {
        int i = SparseArrayHelper.binarySearch(this.keys, this.size, key);
        if (i >= 0) {
            this.values[i] = value;
            return;
        }
        // Complement of a negative search result is the insertion point. Example: keys 5,9,12 and
        // key 10 give -3, so the index is 2.
        int index = ~i;
        // A tombstone at the insertion point is overwritten in place below, with no shifting and
        // no size change.
        if (index >= this.size || this.values[index] != TOMBSTONE) {
            if (this.garbage && this.size >= this.keys.length) {
                gc();
                // Positions changed during gc, so the insertion point is recomputed.
                index = ~SparseArrayHelper.binarySearch(this.keys, this.size, key);
            }
            if (this.size >= this.keys.length) {
                int capacity = SparseArrayHelper.idealLongArraySize(this.size + 1);
                long[] nkeys = new long[capacity];
                Object[] nvalues = new Object[capacity];
                System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
                this.keys = nkeys;
                this.values = nvalues;
            }
            // Moves the tail one slot right to open the index, unless inserting at the end.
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
     * Finds the slot without compacting; a missing or already deleted key leaves the map
     * unchanged.
     */
    public void delete(long key) {
        int i = SparseArrayHelper.binarySearch(this.keys, this.size, key);
        if (i >= 0) {
            if (this.values[i] != TOMBSTONE) {
                this.values[i] = TOMBSTONE;
                this.garbage = true;
            }
        }
    }

    /**
     * The index refers to raw slots, because no gc runs first.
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
        // size() compacts first, so the loop below and keyAt and valueAt see only live entries.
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
