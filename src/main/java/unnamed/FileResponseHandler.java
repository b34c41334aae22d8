/*
 * Declares only the callback contract that a file download reports to; no logic lives in this
 * holder class.
 */
package unnamed;

import java.io.File;

public final class FileResponseHandler {

    /** The receiver of a downloaded file: its expected length, its check, and what follows its saving. */
    public interface FileListener {
        int getExpectedLength();

        boolean verifyFile(File file);

        void onFileSaved(File file);
    }
}
