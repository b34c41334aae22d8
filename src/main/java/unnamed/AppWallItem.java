/*
 * Read-only view of one app-wall entry: text, rating and votes, size, and eight image getters
 * whose results AppWallAd null-checks before preloading.
 */
package unnamed;

public interface AppWallItem {

    int getPosition();
    String getId();
    boolean isFeatured();
    boolean isVideo();
    float getRating();
    String getDescription();
    int getVotes();
    String getTitle();
    
    ImageData getPreview();
    ImageData getCover();
    ImageData getBanner();
    int getWidth();
    int getHeight();

    ImageData getHeaderImage();
    ImageData getIcon();
    ImageData getLogo();
    ImageData getThumbnail();
    ImageData getScreenshot();
}
