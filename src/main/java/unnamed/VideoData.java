/*
 * A video URL plus duration; the inherited height drives quality selection.
 */
package unnamed;

public final class VideoData extends BaseImageData<String> {

    public int duration;

    public VideoData(String url) {
        this.url = url;
    }
}
