/*
 * Defines what every record sent to the server supplies: its URL, type code, format version, a
 * body writer and a reply parser.
 */
package unnamed;

import java.nio.ByteBuffer;

/** One record sent to the server (body layout: RequestBodyWrapper). */
public abstract class BaseRecord {
    public String interfaceName;
    public byte networkType;

    /** The URL the record goes to. */
    public abstract String getKey();

    public abstract byte getTypeCode();

    public abstract int getFormatVersion();

    /**
     * Returns whether the body was written.
     */
    public abstract boolean writeTo(RequestBuilder builder);

    /**
     * Returns true when the reply means success.
     */
    public abstract boolean parseBuffer(ByteBuffer buffer);

    /**
     * Writes nothing unless a subclass overrides it.
     */
    public void writeExtra(ByteWriter writer) {
    }
}
