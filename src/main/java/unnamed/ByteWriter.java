/*
 * A DataOutputStream under its own name that adds no behaviour; records write their extra bytes
 * through it.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

public final class ByteWriter extends DataOutputStream {
    public ByteWriter(OutputStream out) {
        super(out);
    }
}
