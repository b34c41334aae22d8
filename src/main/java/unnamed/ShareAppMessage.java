/*
 * Carries a device, an int and a list of strings as a type 116 room message. writeBody encodes the
 * three in order, and readBody fills the same fields back in that order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** Type 116: a request to share apps, with the sender's device and its data. */
public class ShareAppMessage extends RoomMessage {
    public Device device;
    public int type;
    public ArrayList<String> data;

    public ShareAppMessage(Device device, int type, ArrayList<String> data) {
        super(116);
        this.device = device;
        this.type = type;
        // A null list becomes an empty one, so writeBody's size() never sees null and readBody can
        // clear the list and refill it.
        this.data = data != null ? data : new ArrayList<String>();
    }

    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
        writeDevice(out, device);
        out.writeInt(type);
        // The count precedes the strings so readBody knows how many to read. A null element would
        // make writeUTF throw.
        out.writeInt(data.size());
        for (String s : data) {
            out.writeUTF(s);
        }
    }

    @Override
    protected void readBody(DataInputStream in) throws IOException {
        device = readDevice(in);
        type = in.readInt();
        data.clear();
        // Reads exactly the written count of strings; a count of zero or less reads none.
        for (int n = in.readInt(); n > 0; n--) {
            data.add(in.readUTF());
        }
    }
}
