package app.util;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

/**
 * A map kept in two parallel arrays, keys and values, with no gaps. Removing an entry moves the
 * last entry into its slot, so an index taken earlier may afterwards point at another key.
 */
public final class HashTable {
    private Object[] keys = new Object[4];
    private Object[] values = new Object[4];
    private int size;

    public int size() {
        return size;
    }

    public Object[] keyArray() {
        return keys;
    }

    public Object[] valueArray() {
        return values;
    }

    /** This table never hands its entries over to another map, so there is no delegate. */
    public Map delegateOrNull() {
        return null;
    }

    /** The slot holding key, or -1. */
    public int indexOf(Object key) {
        for (int i = 0; i < size; i++) {
            if (Objects.equals(keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    public Object put(Object key, Object value) {
        int index = indexOf(key);
        if (index != -1) {
            Object old = values[index];
            values[index] = value;
            return old;
        }
        if (size == keys.length) {
            keys = Arrays.copyOf(keys, size * 2);
            values = Arrays.copyOf(values, size * 2);
        }
        keys[size] = key;
        values[size] = value;
        size++;
        return null;
    }

    public Object remove(Object key) {
        int index = indexOf(key);
        if (index == -1) {
            return null;
        }
        Object old = values[index];
        size--;
        keys[index] = keys[size];
        values[index] = values[size];
        keys[size] = null;
        values[size] = null;
        return old;
    }
}
