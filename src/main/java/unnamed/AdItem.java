/*
 * Presents one feed ad through AppWallItem. The eight image entries are parsed into ImageData
 * once, when the item is built. Every scalar getter reads the JSON again on each call.
 */
package unnamed;

import org.json.JSONObject;

/**
 * One ad of the feed, from its JSON object; each image is {"url", "width", "height"}, null when
 * absent.
 */
public class AdItem implements AppWallItem {
    /**
     * Kept so the scalar getters can read from it; the object is not copied, so later changes to
     * it show through those getters.
     */
    private final JSONObject json;
    private final ImageData preview, cover, banner, header, icon, logo, thumbnail, screenshot;

    public AdItem(JSONObject json) {
        this.json = json;
        preview = image("preview");
        cover = image("cover");
        banner = image("banner");
        header = image("header");
        icon = image("icon");
        logo = image("logo");
        thumbnail = image("thumbnail");
        screenshot = image("screenshot");
    }

    /**
     * A missing or non-object key gives null; an object without url, width or height gives "" or 0
     * for that part, since optString and optInt default that way.
     */
    private ImageData image(String key) {
        JSONObject o = json.optJSONObject(key);
        return o == null ? null : new ImageData(o.optString("url"), o.optInt("width"), o.optInt("height"));
    }

    /**
     * Missing scalar keys fall back to the org.json defaults: "" for strings, 0 for numbers, false
     * for flags, and 0 for rating as passed here.
     */
    @Override public int getPosition() { return json.optInt("position"); }
    @Override public String getId() { return json.optString("id"); }
    @Override public boolean isFeatured() { return json.optBoolean("featured"); }
    @Override public boolean isVideo() { return json.optBoolean("video"); }
    /**
     * optDouble returns a double, which is narrowed to float here.
     */
    @Override public float getRating() { return (float) json.optDouble("rating", 0); }
    @Override public String getDescription() { return json.optString("description"); }
    @Override public int getVotes() { return json.optInt("votes"); }
    @Override public String getTitle() { return json.optString("title"); }
    @Override public ImageData getPreview() { return preview; }
    @Override public ImageData getCover() { return cover; }
    @Override public ImageData getBanner() { return banner; }
    @Override public int getWidth() { return json.optInt("width"); }
    @Override public int getHeight() { return json.optInt("height"); }
    @Override public ImageData getHeaderImage() { return header; }
    @Override public ImageData getIcon() { return icon; }
    @Override public ImageData getLogo() { return logo; }
    @Override public ImageData getThumbnail() { return thumbnail; }
    @Override public ImageData getScreenshot() { return screenshot; }
}
