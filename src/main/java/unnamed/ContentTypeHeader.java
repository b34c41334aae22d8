/*
 * Pairs a content-type string with its parsed okhttp3 MediaType; MediaType.get throws
 * IllegalArgumentException for a malformed value, so a bad string fails when the header is built.
 */
package unnamed;

import okhttp3.MediaType;

public final class ContentTypeHeader {
    public static final ContentTypeHeader DEFAULT = new ContentTypeHeader("application/octet-stream");

    public final String value;
    public final MediaType mediaType;

    public ContentTypeHeader(String value) {
        this.value = value;
        this.mediaType = MediaType.get(value);
    }
}
