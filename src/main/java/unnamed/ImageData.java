/*
 * Holds an image URL, an optional pixel size and a loaded Bitmap, using the url, width, height and
 * data fields inherited from BaseImageData.
 */
package unnamed;

import android.graphics.Bitmap;

public final class ImageData extends BaseImageData<Bitmap> {

    public ImageData(String url) {
        this.url = url;
    }

    public ImageData(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public ImageData() {}

    @Override
    public final String toString() {
        // String concatenation prints null for a bitmap that has not been set.
        return "ImageData{" +
            "url='" + url + '\'' +
            ", width=" + width +
            ", height=" + height +
            ", bitmap=" + data +
            '}';
    }

}
