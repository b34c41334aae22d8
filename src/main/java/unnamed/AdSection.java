/*
 * Turns one feed array into AdItem objects, keeping the array order.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One named list of the ad feed; entries that are not JSON objects are skipped.
 */
public class AdSection {
    private final List<AdItem> items = new ArrayList<>();

    public AdSection(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // Nulls, strings and numbers in the array are dropped, so getItemCount can be lower
            // than array.length().
            if (object != null) items.add(new AdItem(object));
        }
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<AdItem> getItems() {
        return items;
    }
}
