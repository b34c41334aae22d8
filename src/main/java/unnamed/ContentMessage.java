/*
 * Moves a file over a room connection in chunks of up to 64 KiB. Each message written reads the
 * next chunk from the transfer's file at transfer.sent and advances that counter. Each message
 * read writes its chunk into received/ under the bare file name. The receiver appends every chunk
 * with a non-zero offset, so chunks must arrive in order.
 */
package unnamed;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Type 105: the next chunk of a transfer's file: file name, offset, chunk. Writing one advances
 * the transfer; reading one appends the chunk to that file in the app's files folder received/.
 */
public class ContentMessage extends RoomMessage {
    private static final int CHUNK = 64 * 1024;

    public Transfer transfer;
    public String name;
    public long offset;

    public ContentMessage(Transfer transfer) {
        this(105, transfer);
    }

    protected ContentMessage(int type, Transfer transfer) {
        super(type);
        this.transfer = transfer;
    }

    /**
     * No more chunks can be sent once the transfer has failed or its file can no longer be read.
     */
    public boolean canSend() {
        return transfer != null && !transfer.failed && transfer.file.canRead();
    }

    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
        name = transfer.file.getName();
        offset = transfer.sent;
        // The chunk size is min(64 KiB, bytes left) and never below 0: a 100000-byte file with
        // 65536 sent gives 34464, and once all is sent it gives an empty chunk.
        byte[] chunk = new byte[(int) Math.max(0, Math.min(CHUNK, transfer.file.length() - offset))];
        try (RandomAccessFile f = new RandomAccessFile(transfer.file, "r")) {
            f.seek(offset);
            f.readFully(chunk);
        }
        out.writeUTF(name);
        out.writeLong(offset);
        out.writeInt(chunk.length);
        out.write(chunk);
        // Advanced only after the chunk has been read and written, so a failed read leaves sent
        // where it was.
        transfer.sent = offset + chunk.length;
    }

    @Override
    protected void readBody(DataInputStream in) throws IOException {
        name = in.readUTF();
        offset = in.readLong();
        byte[] chunk = new byte[in.readInt()];
        in.readFully(chunk);
        File dir = new File(AppContext.getContext().getFilesDir(), "received");
        dir.mkdirs();
        // The name only: a path from the peer must not leave the folder.
        File file = new File(dir, new File(name).getName());
        // Offset 0 starts the file afresh, replacing an earlier file of that name; any other
        // offset appends, whatever its value.
        try (FileOutputStream out = new FileOutputStream(file, offset > 0)) {
            out.write(chunk);
        }
        if (RoomManager.DEBUG) Log.i(RoomManager.TAG, "received " + chunk.length + " bytes of " + file);
    }
}
