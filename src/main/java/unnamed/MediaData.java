/*
 * A plain data holder with public mutable fields and no checks.
 */
package unnamed;

/**
 * An image or video by its address and size.
 */
public class MediaData {
    public String url;
    public int width;
    public int height;
}
