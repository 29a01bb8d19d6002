/*
 * Copies a collection's elements into an array, either as an untyped array or into the caller's
 * typed array. Both functions size the array from collection.size but trust only the iterator:
 * they grow the array when more elements come, and trim it or mark the end when fewer come. An
 * empty collection gives the shared empty array, or the caller's array with a null at index 0.
 */
@file:JvmName("CollectionToArray")

package oc

/**
 * Shared empty result returned for every empty collection, so no new array is made per call.
 */
private val EMPTY = arrayOf<Any?>()

fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY
    val iterator = collection.iterator()
    // The size can be nonzero while the iterator yields nothing, so both checks are needed.
    if (!iterator.hasNext()) return EMPTY
    // Filled until the iterator runs out; i counts the elements written so far.
    var result = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        result.set(i++, iterator.next())
        // The array is full, so either the iterator is done and the full array is returned, or the
        // array grows.
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            // the collection yielded more elements than its size: grow by about half
            val newSize = (i * 3 + 1).ushr(1).let { if (it > i) it else { if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError() else Int.MAX_VALUE - 2 }}
            // For i = 10 the new size is 31 ushr 1 = 15. If i * 3 + 1 overflows, the size is
            // capped at Int.MAX_VALUE - 2.
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // Fewer elements than the size: trim to the count actually read.
            return result.copyOf(i)
        }
    }
}

@Suppress("UNCHECKED_CAST")
fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        // A null right after the last element marks where the contents end.
        if (array.size > 0) array.set(0, null)
        return array
    }
    val iterator = collection.iterator()
    var i = 0
    if (!iterator.hasNext()) {
        if (array.size > 0) array.set(0, null)
        return array
    }
    // If the caller's array fits, it is filled in place. Otherwise a new array of the same
    // component type is made.
    var result: Array<Any?> = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    while (true) {
        result.set(i++, iterator.next())
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            // the collection yielded more elements than its size: grow by about half
            val newSize = (i * 3 + 1).ushr(1).let { if (it > i) it else { if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError() else Int.MAX_VALUE - 2 }}
            // copyOf keeps the runtime component type, so the grown array stays of the caller's
            // type.
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // The caller's array had room to spare, so a null after the last element marks the
            // end.
            if (result === array) {
                array.set(i, null)
                return array
            }
            // Reached only for a newly made array: with a reported size of 5 and a caller array of
            // length 2, an array of length 5 is made, and if only 3 elements come it is returned
            // trimmed to 3.
            return result.copyOf(i)
        }
    }
}
