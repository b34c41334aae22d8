/*
 * Wraps the parsed feed JSON, turning its ttl into an absolute expiry time and its named arrays
 * into AdSection lists on demand.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad feed: {"ttl": seconds, "sections": {name: [item, ...]}}. Data without sections is not
 * valid; expiryTime is wall-clock ms.
 */
public class AdData {
    public final JSONObject rawData;
    public final long expiryTime;

    public AdData(JSONObject rawData) {
        this.rawData = rawData;
        // ttl is in seconds: ttl 300 read at time T gives T + 300000 ms, and a missing ttl gives
        // 0, so the data expires at once.
        expiryTime = System.currentTimeMillis() + 1000L * rawData.optLong("ttl", 0);
    }

    public boolean isValid() {
        return rawData.optJSONObject("sections") != null;
    }

    /**
     * Returns null when there are no sections or the name maps to no array; otherwise it builds a
     * new AdSection on each call.
     */
    public AdSection getSection(String name) {
        JSONObject sections = rawData.optJSONObject("sections");
        JSONArray array = sections == null ? null : sections.optJSONArray(name);
        return array == null ? null : new AdSection(array);
    }
}
