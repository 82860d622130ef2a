/*
 * Keeps ScopedEntry objects in a HashMap keyed by ScopedEntry.buildKey, under a random id drawn
 * once per store; a later put with the same scope and name replaces the earlier entry.
 */
package app.session;

import java.util.HashMap;
import java.util.UUID;

public final class SessionStore
{
    public final HashMap entriesByKey = new HashMap();
    public final String sessionId = UUID.randomUUID().toString();
    public final boolean persistent;
    public final ScopedEntry find(String scope, String name)
    {
        // This must build keys the same way put does, or stored entries will not be found.
        String key = ScopedEntry.buildKey(scope, name);
        return (ScopedEntry) entriesByKey.get(key);
    }
    /**
     * Returns the stored entry with the same scope and name, which may be a different object from
     * the argument, or null when none is stored.
     */
    public final ScopedEntry findStored(ScopedEntry entry)
    {
        return find(entry.scope, entry.name);
    }

    public final void put(ScopedEntry entry)
    {
        String key = ScopedEntry.buildKey(entry.scope, entry.name);
        entriesByKey.put(key, entry);
    }
    public SessionStore(boolean persistent)
    {
        this.persistent = persistent;
    }
}
