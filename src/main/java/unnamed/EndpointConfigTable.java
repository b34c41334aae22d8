/*
 * Reads the endpoint config table; path returns the string field at 24 through MessageBase.text.
 */
package unnamed;

/** The endpoint config in neptune.cfg: {8 endpoint, 9 instance count, 10 path}. */
public final class EndpointConfigTable extends MessageBase {
    public String path() {
        return text(24);
    }
}
