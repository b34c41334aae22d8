/*
 * Minimal app listing with name, description, category, rating, thumbnail and cover.
 */
package unnamed;

public interface ShortAppItem {

    float getRating();
    String getName();
    String getDescription();
    String getCategory();

    ImageData getThumbnail();
    ImageData getCover();
}
