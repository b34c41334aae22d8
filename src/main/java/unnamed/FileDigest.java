/*
 * Hashes a file in 8 KB chunks with any MessageDigest algorithm the platform provides, so a large
 * file never sits in memory at once.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class FileDigest {
    /** The file's digest by that algorithm; null on error. */
    public static byte[] digest(String algorithm, File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return digest.digest();
        } catch (Exception e) {
            // This also covers an unknown algorithm name, as well as a missing or unreadable file.
            return null;
        }
    }
}
