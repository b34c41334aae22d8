/*
 * Sends the sender's Device and its id as message type 101.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Type 101: the sender's device and its id. */
public class DeviceInfoMessage extends RoomMessage {
    public Device device;
    public String id;

    public DeviceInfoMessage(Device device) {
        super(101);
        this.device = device;
        // A null device leaves id null.
        if (device != null) id = device.id;
    }

    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
        // readBody reads in this same order: device, then id.
        writeDevice(out, device);
        writeString(out, id);
    }

    @Override
    protected void readBody(DataInputStream in) throws IOException {
        device = readDevice(in);
        id = readString(in);
    }
}
