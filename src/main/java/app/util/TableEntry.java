/*
 * Represents one entry of a HashTable that stays usable while the table changes. It keeps the key
 * and a cached slot index. When delegateOrNull returns a map, reads and writes go to that map;
 * otherwise the entry re-finds the key's slot before touching the value array.
 */
package app.util;

import com.google.common.base.Objects;

import java.util.Map;

public final class TableEntry extends BaseMapEntry {

    public final HashTable table;
    public final Object key;
    public int index;

    public TableEntry(HashTable table, int index) {
        this.table = table;
        this.key = table.keyArray()[index];
        this.index = index;
    }

    /** Looks the key up again when the cached index no longer points at it. */
    public void advance() {
        // The cached index is stale if it is -1, at or past size(), or now holds a different key;
        // Objects.equal also matches null keys.
        if (this.index == -1 || this.index >= this.table.size() || !Objects.equal(this.key, this.table.keyArray()[this.index])) {
            this.index = this.table.indexOf(this.key);
        }

    }

    @Override
    public Object getKey() {
        return this.key;
    }

    @Override
    public Object getValue() {
        Map delegate = this.table.delegateOrNull();
        if (delegate != null) {
            return delegate.get(this.key);
        } else {
            this.advance();
            return this.index == -1 ? null : this.table.valueArray()[this.index];
        }
    }

    @Override
    public Object setValue(Object val) {
        Map delegate = this.table.delegateOrNull();
        if (delegate != null) {
            return delegate.put(this.key, val);
        } else {
            this.advance();
            // When no slot holds the key, the entry puts it back into the table and reports no
            // previous value.
            if (this.index == -1) {
                this.table.put(this.key, val);
                return null;
            } else {
                Object oldValue = this.table.valueArray()[this.index];
                this.table.valueArray()[this.index] = val;
                return oldValue;
            }
        }
    }
}
