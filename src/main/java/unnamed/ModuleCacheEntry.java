/*
 * Pairs a module name with a mutable map of its key-value strings, filled in after construction.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** One module of a fetched profile, as remoteConfigListener receives it. */
public final class ModuleCacheEntry {
    public final String name;
    public final Map<String, String> values = new HashMap<>();

    public ModuleCacheEntry(String name) {
        this.name = name;
    }
}
