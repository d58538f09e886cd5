package android.support.v4.c;

import java.util.Map;

/**
 * A generic key->value mapping data structure that is designed to be more memory
 * efficient than a traditional {@link java.util.HashMap}. It keeps its mappings in an
 * array data structure -- an integer array of hash codes for each item, and an Object
 * array of the key/value pairs. This avoids creating an extra object for every entry
 * put in to the map.
 *
 * <p>It shrinks its arrays as items are removed from it.</p>
 *
 * <p>This structure is <b>NOT</b> thread-safe.</p>
 */
public class h<K, V> {
    /**
      * Cache of freed arrays for a capacity of 4, linked through element 0.
      */
    static Object[] b_3;
    /**
     * Number of arrays chained from b_3; the release helper caps it at 10.
     */
    static int c;

    /**
      * Cache of freed arrays for a capacity of 8, linked through element 0.
      */
    static Object[] d;
    /**
     * Number of arrays chained from d; the release helper caps it at 10.
     */
    static int e;

    /**
      * The hash codes of the entries in the map, sorted in ascending order.
      */
    int[] f_3 = b.a;

    /**
      * The (key,value) pairs, size {@link #h} * 2. Keys are stored at {@link #g}[index<<1]
      * and values at {@link #g}[(index<<1)+1].
      */
    Object[] g = b.c;

    /**
      * The current number of entries in the map.
      */
    int h = 0;

    /**
     * Make the array map empty.  All storage is released.
     */
    public void clear() {
        // An empty map has nothing to hand back to the cache.
        if (this.h > 0) {
            final int[] ohashes = this.f_3;
            final Object[] oarray = this.g;
            final int osize = this.h;
            this.f_3 = b.a;
            this.g = b.c;
            this.h = 0;
            // The fields are reset before the old arrays are cached, so this map never keeps
            // arrays that another map may take from the cache.
            a(ohashes, oarray, osize);
        }
    }

    /**
     * Grows the capacity of the map so it can store at least the given number of entries.
     */
    public void a(int minimumCapacity) {
        // Growth only; a capacity at or below the current length does nothing.
        if (this.f_3.length < minimumCapacity) {
            final int ohash[] = this.f_3;
            final Object[] oarray = this.g;
            this.e(minimumCapacity);
            if (this.h > 0) {
                System.arraycopy(ohash, 0, this.f_3, 0, this.h);
                // Keys and values take two slots per entry, so h entries span h<<1 slots.
                System.arraycopy(oarray, 0, this.g, 0, this.h << 1);
            }
            // The old arrays are cached only if their length is 4 or 8.
            a(ohash, oarray, this.h);
        }
    }

    /**
     * Check whether a key exists in the array.
     * 
     * @param key The key to search for.
     * @return Returns true if the key exists, else false.
     */
    public boolean containsKey(Object key) {
        return this.a(key) >= 0;
    }

    /**
     * Returns the index of a key in the set.
     *
     * @param key The key to search for.
     * @return Returns the index of the key if it exists, else a negative integer.
     */
    public int a(Object key) {
        return key == null ? this.a() : this.a(key, key.hashCode());
    }

    /**
     * Lookup for a null key, which is stored with hash 0.
     */
    int a() {
        final int N = this.h;
        if (N == 0) {
            // ~0 is -1: not found, with insertion point 0.
            return ~0;
        }
        int index = b.a(this.f_3, N, 0);
        if (index < 0) {
            // A negative result from b.a is returned unchanged as the not-found value.
            return index;
        }
        if (null == this.g[index << 1]) {
            return index;
        }
        int end;
        // f_3 is sorted, so entries sharing a hash are adjacent; scan forward, then backward,
        // through that run.
        for (end = index + 1; end < N && this.f_3[end] == 0; end++) {
            if (null == this.g[end << 1])
                return end;
        }
        for (int i = index - 1; i >= 0 && this.f_3[i] == 0; i--) {
            if (null == this.g[i << 1])
                return i;
        }
        // Not found: ~end points just past the run, so a new key goes after the others with equal
        // hash. For hashes [3,5,5,7] and an unmatched hash-5 key, end is 3 and the result is ~3 =
        // -4.
        return ~end;
    }

    int a(Object key, int hash) {
        final int N = this.h;
        if (N == 0) {
            return ~0;
        }
        int index = b.a(this.f_3, N, hash);
        // The key is non-null here. Equal hashes with unequal keys fall through to the neighbor
        // scan.
        if (index < 0 || key.equals(this.g[index << 1])) {
            return index;
        }
        int end;
        for (end = index + 1; end < N && this.f_3[end] == hash; end++) {
            if (key.equals(this.g[end << 1]))
                return end;
        }
        for (int i = index - 1; i >= 0 && this.f_3[i] == hash; i--) {
            if (key.equals(this.g[i << 1]))
                return i;
        }
        return ~end;
    }

    /**
     * Check whether a value exists in the array.  This requires a linear search
     * through the entire array.
     * 
     * @param value The value to search for.
     * @return Returns true if the value exists, else false.
     */
    public boolean containsValue(Object value) {
        return this.b(value) >= 0;
    }

    /**
     * Returns the index of a value in the set.
     *
     * @param value The value to search for.
     * @return Returns the index of the value if it exists, else a negative integer.
     */
    int b(Object value) {
        // Values sit at odd slots; i >> 1 maps a slot back to its entry index, for example slot 5
        // to entry 2.
        final int N = this.h * 2;
        final Object[] array = this.g;
        // A null value is matched by ==, because calling equals on null would throw.
        if (value == null) {
            for (int i = 1; i < N; i += 2) {
                if (array[i] == null) {
                    return i >> 1;
                }
            }
        } else {
            for (int i = 1; i < N; i += 2) {
                if (value.equals(array[i])) {
                    return i >> 1;
                }
            }
        }
        return -1;
    }

    /**
     * Retrieve a value from the array.
     * 
     * @param key The key of the value to retrieve.
     * @return Returns the value associated with the given key, or null if there is
     * no such key.
     */
    public V get(Object key) {
        final int index = this.a(key);
        return index >= 0 ? (V) this.g[(index << 1) + 1] : null;
    }

    /**
     * Return the key at the given index in the array.
     * 
     * @param index The desired index, must be between 0 and {@link #size()}-1.
     * @return Returns the key stored at the given index.
     */
    public K b(int index) {
        return (K) this.g[index << 1];
    }

    /**
     * Return the value at the given index in the array.
     * 
     * @param index The desired index, must be between 0 and {@link #size()}-1.
     * @return Returns the value stored at the given index.
     */
    public V c(int index) {
        return (V) this.g[(index << 1) + 1];
    }

    /**
     * Return true if the array map contains no items.
     */
    public boolean isEmpty() {
        return this.h <= 0;
    }

    /**
     * Set the value for a key in the map.
     * 
     * <p>Note that if inserting the key into the map causes it to grow beyond its
     * current capacity, it will be re-allocated to a larger size.</p>
     * 
     * @param key The key of the value to set.
     * @param value The value associated with the given key.
     * @return Returns the old value that was stored for the given key, or null if there
     * was no such key.
     */
    public V put(K key, V value) {
        int hash;
        int index;
        if (key == null) {
            // A null key shares hash 0 with any key whose hashCode() is 0; the lookup tells them
            // apart by key.
            hash = 0;
            index = this.a();
        } else {
            hash = key.hashCode();
            index = this.a(key, hash);
        }
        if (index >= 0) {
            // Converts the entry index into the slot of its value.
            index = (index << 1) + 1;
            final Object old = this.g[index];
            this.g[index] = value;
            return (V) old;
        } else {
            // Recovers the insertion point that keeps f_3 sorted.
            index = ~index;
            if (this.h >= this.f_3.length) {
                // Capacity steps: fewer than 4 entries gives 4, 4 to 7 gives 8, and from 8 on it
                // grows by half, so 8 becomes 12 and 12 becomes 18.
                final int n = this.h >= 8 ? (this.h + (this.h >> 1))
                        : (this.h >= 4 ? 8 : 4);
                final int[] ohash = this.f_3;
                final Object[] oarray = this.g;
                this.e(n);
                // The old arrays are full here (h >= length), so copying their whole length copies
                // exactly the live entries.
                if (this.f_3.length > 0) {
                    System.arraycopy(ohash, 0, this.f_3, 0, ohash.length);
                    System.arraycopy(oarray, 0, this.g, 0, oarray.length);
                }
                a(ohash, oarray, this.h);
            }
            // Shift the tail right by one to open the slot without breaking hash order.
            if (index < this.h) {
                System.arraycopy(this.f_3, index, this.f_3, index + 1, this.h - index);
                System.arraycopy(this.g, index << 1, this.g, (index + 1) << 1, (this.h - index) << 1);
            }
            this.f_3[index] = hash;
            this.g[index << 1] = key;
            this.g[(index << 1) + 1] = value;
            this.h++;
            return null;
        }
    }

    /**
     * Perform a {@link #put(Object, Object)} of all key/value pairs in <var>array</var>
     * @param array The array whose contents are to be retrieved.
     */
    public void a(h<? extends K, ? extends V> array) {
        final int N = array.h;
        // Growing once to the final size keeps the puts below from reallocating over and over.
        this.a(this.h + N);
        // A non-empty map must merge through put to keep the order and replace duplicate keys. An
        // empty one can bulk-copy the source, which is already sorted.
        if (this.h != 0) {
            for (int i = 0; i < N; i++) {
                this.put(array.b(i), array.c(i));
            }
        } else if (N > 0) {
            System.arraycopy(array.f_3, 0, this.f_3, 0, N);
            System.arraycopy(array.g, 0, this.g, 0, N << 1);
            this.h = N;
        }
    }

    /**
     * Remove an existing key from the array map.
     * 
     * @param key The key of the mapping to remove.
     * @return Returns the value that was stored for the given key, or null if there
     * was no such key.
     */
    public V remove(Object key) {
        final int index = this.a(key);
        return index >= 0 ? d(index) : null;
    }

    /**
     * Remove the key/value mapping at the given index.
     * 
     * @param index The desired index, must be between 0 and {@link #size()}-1.
     * @return Returns the value that was stored at this index.
     */
    public V d(int index) {
        // Read the value before the arrays are released or shifted.
        final Object old = this.g[(index << 1) + 1];
        // Removing the last entry releases the arrays and returns to the shared empty defaults.
        if (this.h <= 1) {
            // Now empty.
            
            a(this.f_3, this.g, this.h);
            this.f_3 = b.a;
            this.g = b.c;
            this.h = 0;
        } else {
            // Shrink only when the capacity is above 8 and under a third used. For example,
            // capacity 36 with h = 11 gives a new capacity of 11 + 5 = 16; any h of 8 or less
            // gives 8.
            if (this.f_3.length > 8 && this.h < this.f_3.length / 3) {
                // Shrink the arrays.
                final int n = this.h > 8 ? this.h + (this.h >> 1) : 8;
                final int[] ohash = this.f_3;
                final Object[] oarray = this.g;
                this.e(n);
                // The new arrays start empty, so entries before and after index are copied and the
                // removed one is skipped.
                this.h--;
                if (index > 0) {
                    System.arraycopy(ohash, 0, this.f_3, 0, index);
                    System.arraycopy(oarray, 0, this.g, 0, index << 1);
                }
                if (index < this.h) {
                    System.arraycopy(ohash, index + 1, this.f_3, index, this.h - index);
                    System.arraycopy(oarray, (index + 1) << 1, this.g, index << 1,
                            (this.h - index) << 1);
                }
            } else {
                this.h--;
                if (index < this.h) {
                    System.arraycopy(this.f_3, index + 1, this.f_3, index, this.h - index);
                    System.arraycopy(this.g, (index + 1) << 1, this.g, index << 1,
                            (this.h - index) << 1);
                }
                // Null the vacated last slot so the map no longer references the removed key and
                // value.
                this.g[this.h << 1] = null;
                this.g[(this.h << 1) + 1] = null;
            }
        }
        return (V) old;
    }

    /**
     * Return the number of items in this array map.
     */
    public int size() {
        return this.h;
    }

    @Override
    public int hashCode() {
        final int[] hashes = this.f_3;
        final Object[] array = this.g;
        int result = 0;
        for (int i = 0, v = 1, s = this.h; i < s; i++, v += 2) {
            final Object value = array[v];
            final int hash = hashes[i];

            // Each term is key hash XOR value hash, summed over entries. This matches how
            // java.util.Map sums its entry hashes, so the result agrees with an equal Map.
            result += hash ^ (value == null ? 0 : value.hashCode());
        }
        return result;
    }

    /**
     * {@inheritDoc}
     *
     * <p>This map equals any {@link Map} holding the same mappings.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof Map) {
            final Map<?, ?> map = (Map<?, ?>) object;
            if (this.size() != map.size()) {
                return false;
            }

            // map.get or containsKey may throw for keys the other map does not accept; that is
            // treated as unequal.
            try {
                for (int i = 0; i < this.h; i++) {
                    final K key = this.b(i);
                    final V mine = this.c(i);
                    final Object theirs = map.get(key);
                    // A null value needs containsKey to tell "mapped to null" apart from "absent".
                    if (mine == null) {
                        if (theirs != null || !map.containsKey(key)) {
                            return false;
                        }
                    } else if (!mine.equals(theirs)) {
                        return false;
                    }
                }
            } catch (NullPointerException ignored) {
                return false;
            } catch (ClassCastException ignored) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * <p>This implementation returns a string in the format {key1=val1, key2=val2, ...}.
     */
    @Override
    public String toString() {
        if (this.isEmpty()) {
            return "{}";
        }

        // 28 characters per entry is only an initial size; the builder grows past it.
        final StringBuilder buffer = new StringBuilder(this.h * 28);
        buffer.append('{');
        for (int i = 0; i < this.h; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            final K key = this.b(i);
            // A self-reference prints as "(this Map)" instead of recursing into toString without
            // end.
            if (key != this) {
                buffer.append(key);
            } else {
                buffer.append("(this Map)");
            }
            buffer.append('=');
            final V value = this.c(i);
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }

    /**
     * Returns the arrays to the cache when their capacity is 4 or 8 and the cache is not full.
     */
    private static void a(int[] hashes, Object[] array, int size) {
        // Only lengths 4 and 8 are cached; other arrays are left to garbage collection.
        if (hashes.length == 8) {
            // The caches are static and shared by all maps, so every access locks the same class
            // object.
            synchronized (a_2.class) {
                // At most 10 arrays are kept per size.
                if (e < 10) {
                    // Slot 0 links to the previous head and slot 1 holds the hash array.
                    array[0] = d;
                    array[1] = hashes;
                    // Clears key/value slots down to 2, since 0 and 1 were just overwritten. Only
                    // slots below size<<1 are cleared; the rest are expected to be null already.
                    for (int i = (size << 1) - 1; i >= 2; i--) {
                        array[i] = null;
                    }
                    d = array;
                    e++;
                }
            }
        } else if (hashes.length == 4) {
            synchronized (a_2.class) {
                if (c < 10) {
                    array[0] = b_3;
                    array[1] = hashes;
                    for (int i = (size << 1) - 1; i >= 2; i--) {
                        array[i] = null;
                    }
                    b_3 = array;
                    c++;
                }
            }
        }
    }

    /**
      * Allocates the arrays for the given capacity.
      * Will retrieve them from the cache if possible.
      * @param size The new storage size of the array map.
      */
    private void e(int size) {
        if (size == 8) {
            synchronized (a_2.class) {
                if (d != null) {
                    // Use the cached array if available.
                    final Object[] array = d;
                    this.g = array;
                    // Pop the head: the next link comes from slot 0 and the hashes from slot 1.
                    // Both are then nulled so the reused array starts clear.
                    d = (Object[]) array[0];

                    this.f_3 = (int[]) array[1];
                    array[1] = null;
                    array[0] = null;
                    e--;
                    return;
                }
            }
        } else if (size == 4) {
            synchronized (a_2.class) {
                if (b_3 != null) {
                    // Use the cached array if available.
                    final Object[] array = b_3;
                    this.g = array;
                    b_3 = (Object[]) array[0];

                    this.f_3 = (int[]) array[1];
                    array[1] = null;
                    array[0] = null;
                    c--;
                    return;
                }
            }
        }
        // No cached array fits, so fresh arrays are made, the key/value array twice as long.
        this.f_3 = new int[size];
        this.g = new Object[size << 1];
    }
}
