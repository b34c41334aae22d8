/*
 * Adds a field of any type to MediaData to carry the media's loaded content.
 */
package unnamed;

/**
 * Media with its loaded content in data.
 */
public class BaseImageData<T> extends MediaData {
    public T data;
}
