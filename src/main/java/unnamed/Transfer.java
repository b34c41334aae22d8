/*
 * Tracks one file sent to a target device. sent counts the bytes written so far and failed marks a
 * send that stopped; both are volatile so other threads see their latest values.
 */
package unnamed;

import java.io.File;

/**
 * A file going to a device in chunks; each ContentMessage written advances {@code sent}.
 */
public class Transfer {
    public final File file;
    public final Device target;
    public volatile boolean failed;
    public volatile long sent;

    public Transfer(File file, Device target) {
        this.file = file;
        this.target = target;
    }

    /**
     * Reads file.length() on every call, so the answer follows the file on disk. An empty or
     * missing file, whose length is 0, counts as finished at once.
     */
    public boolean isFinished() {
        return sent >= file.length();
    }
}
