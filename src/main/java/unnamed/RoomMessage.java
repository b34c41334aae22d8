/*
 * Frames room messages on a socket and reads them back. A frame is the four magic bytes, a
 * big-endian int type, an int payload length and the payload. The caller first reads the magic and
 * checks it with hasHeader; readMessage then picks a subclass by type and lets its readBody parse
 * the payload. write builds the whole frame in memory through the subclass's writeBody. Each
 * subclass must read its fields in the order its writeBody wrote them, and the shared string and
 * device helpers put a presence flag before every nullable value.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * A frame on a room socket: the 4-byte magic, type int, payload length int, payload.
 */
public class RoomMessage {
    static final byte[] MAGIC = {'R', 'M', 'S', 'G'};
    /**
     * 1 << 20 is 1,048,576 bytes. A larger declared length is refused before any buffer is
     * allocated.
     */
    private static final int MAX_PAYLOAD = 1 << 20;

    private final int msgType;
    /** The socket that RoomManager's sender writes this message through. */
    ClientSocket client;

    public RoomMessage(int type) {
        this.msgType = type;
    }

    public int getType() {
        return msgType;
    }

    public void attach(ClientSocket client) {
        this.client = client;
    }

    /**
     * True only when exactly four bytes were read and they equal MAGIC. A short read of three
     * bytes fails even if those bytes match.
     */
    public static boolean hasHeader(byte[] header, int len) {
        return len == MAGIC.length && ByteUtils.rangeEquals(header, 0, MAGIC, 0, MAGIC.length);
    }

    /** Reads the rest of a frame whose magic was read already. */
    public static RoomMessage readMessage(InputStream in, Socket socket, Device device) throws IOException {
        DataInputStream din = new DataInputStream(in);
        int type = din.readInt();
        int len = din.readInt();
        // Checked before allocating, because a negative len would make new byte[len] throw and a
        // huge one would claim that much memory.
        if (len < 0 || len > MAX_PAYLOAD) {
            throw new IOException("bad payload length " + len);
        }
        // The payload is read whole before parsing, so the next frame always starts right after
        // it, however much readBody consumes. A readBody that reads past the payload hits the end
        // of the byte array and throws EOFException.
        byte[] payload = new byte[len];
        din.readFully(payload);
        RoomMessage m;
        // Each known type gets a placeholder instance whose fields readBody then fills. An unknown
        // type becomes a plain RoomMessage that keeps the type number, and its empty readBody
        // ignores the payload.
        switch (type) {
            case 101: m = new DeviceInfoMessage(null); break;
            case 104: m = new ReadyMessage(); break;
            case 105: m = new ContentMessage(null); break;
            case 106: m = new TaskMessage(null); break;
            case 109: m = new ReasonMessage(0); break;
            case 112: m = new HeartbeatMessage(); break;
            case 115: m = new EventMessage(0, null); break;
            case 116: m = new ShareAppMessage(null, 0, null); break;
            default: m = new RoomMessage(type);
        }
        m.readBody(new DataInputStream(new ByteArrayInputStream(payload)));
        return m;
    }

    /** Writes the whole frame with one call, so frames from several threads do not mix. */
    public void write(OutputStream out) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(buf);
        dout.write(MAGIC);
        dout.writeInt(msgType);
        // The length is written as 0 for now and patched once the body size is known.
        dout.writeInt(0);
        writeBody(dout);
        byte[] frame = buf.toByteArray();
        // Offset 8 skips the 4 magic bytes and the 4-byte type, and 12 is the full header size.
        // Example: a 30-byte body gives a 42-byte frame, and 30 is stored.
        ByteBuffer.wrap(frame).putInt(8, frame.length - 12);
        // Holds the stream's monitor across write and flush. This orders only writers that lock
        // the same stream object.
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }

    /**
     * Empty by default, giving a zero-length payload; subclasses append their fields here.
     */
    protected void writeBody(DataOutputStream out) throws IOException {
    }

    protected void readBody(DataInputStream in) throws IOException {
    }

    /**
     * A boolean presence flag comes first, so null survives the round trip. writeUTF accepts at
     * most 65535 encoded bytes and throws UTFDataFormatException beyond that.
     */
    static void writeString(DataOutputStream out, String s) throws IOException {
        out.writeBoolean(s != null);
        if (s != null) out.writeUTF(s);
    }

    static String readString(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    /**
     * The field order must match readDevice exactly: a presence flag, six nullable strings, four
     * ints, then two booleans.
     */
    static void writeDevice(DataOutputStream out, Device d) throws IOException {
        out.writeBoolean(d != null);
        if (d == null) return;
        for (String s : new String[]{d.id, d.name, d.model, d.address, d.ssid, d.screen}) {
            writeString(out, s);
        }
        out.writeInt(d.capabilities);
        out.writeInt(d.type);
        out.writeInt(d.port);
        out.writeInt(d.status);
        out.writeBoolean(d.online);
        out.writeBoolean(d.localNetwork);
    }

    /**
     * Returns null for a device written as null. Reading the fields in any other order or count
     * would misread every later field of the payload.
     */
    static Device readDevice(DataInputStream in) throws IOException {
        if (!in.readBoolean()) return null;
        Device d = new Device();
        d.id = readString(in);
        d.name = readString(in);
        d.model = readString(in);
        d.address = readString(in);
        d.ssid = readString(in);
        d.screen = readString(in);
        d.capabilities = in.readInt();
        d.type = in.readInt();
        d.port = in.readInt();
        d.status = in.readInt();
        d.online = in.readBoolean();
        d.localNetwork = in.readBoolean();
        return d;
    }
}
