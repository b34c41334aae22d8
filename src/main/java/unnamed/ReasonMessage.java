/*
 * Carries one int reason. writeBody and readBody use the same four-byte big-endian form, so a
 * round trip keeps the value.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Type 109: why the sender goes away or refuses the link. */
public class ReasonMessage extends RoomMessage {
    public int reason;

    public ReasonMessage(int reason) {
        super(109);
        this.reason = reason;
    }

    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
        out.writeInt(reason);
    }

    @Override
    protected void readBody(DataInputStream in) throws IOException {
        reason = in.readInt();
    }
}
