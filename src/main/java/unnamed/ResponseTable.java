/*
 * Reads a response table from a received buffer by running MessageBase's init on a new instance
 * and casting what init returns back to ResponseTable.
 */
package unnamed;

import java.nio.ByteBuffer;

/** {0 server name, 1 result, 2 message, 3 has-profile, 4 module list}. */
public final class ResponseTable extends MessageBase {
    public static ResponseTable fromBuffer(ByteBuffer buffer) {
        return (ResponseTable) new ResponseTable().init(buffer);
    }
}
