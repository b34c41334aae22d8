/*
 * Parses an app-update queue entry from FlatBuffer bytes and reads its fields by vtable slot,
 * using slot 4 + 2n for field n.
 */
package unnamed;

import java.nio.ByteBuffer;

/** One queued app update: {0 package, 1 version code, 2 version name, 3 url, 4 flags, 5 title, 6 md5}. */
public final class QueueEntryTable extends MessageBase {

    /** Throws when the bytes hold no entry with a package name. */
    public static QueueEntryTable parse(byte[] bytes) {
        // init is typed to return MessageBase, but it returns this same object, so the cast holds.
        QueueEntryTable entry = (QueueEntryTable) new QueueEntryTable().init(ByteBuffer.wrap(bytes));
        // Absent string fields read as null and absent ints as 0; only the package name is
        // required.
        if (entry.packageName() == null || entry.packageName().isEmpty()) {
            throw new IllegalArgumentException("no package name");
        }
        return entry;
    }

    public String packageName() {
        return text(4);
    }

    public int versionCode() {
        return intField(6);
    }

    public String versionName() {
        return text(8);
    }

    public String url() {
        return text(10);
    }

    public int flags() {
        return intField(12);
    }

    public String title() {
        return text(14);
    }

    public String md5() {
        return text(16);
    }
}
