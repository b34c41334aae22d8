/*
 * Carries a room event code, such as HAND_OVER, together with a Device, as message type 115.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Type 115: a room event of the sender's device. */
public class EventMessage extends RoomMessage {
    /** The room owner hands the room over to the receiver. */
    public static final int HAND_OVER = 1;

    /**
     * The event code, kept apart from the message type 115 passed to super.
     */
    public int type;
    public Device device;

    public EventMessage(int type, Device device) {
        super(115);
        this.type = type;
        this.device = device;
    }

    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
        // readBody reads the int and then the device, in the same order.
        out.writeInt(type);
        writeDevice(out, device);
    }

    @Override
    protected void readBody(DataInputStream in) throws IOException {
        type = in.readInt();
        device = readDevice(in);
    }
}
