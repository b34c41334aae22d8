/*
 * Reads a whole file into memory in one call through java.nio Files; any error reaches the caller
 * as IOException.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileContents {
    /** The whole file. */
    public static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
