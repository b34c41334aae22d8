/*
 * Reads this app's signature hash and any package's version code from PackageManager. A missing
 * package becomes 0 or -1.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class PackageSignature {
    /** Hash of the app's first signature; 0 when it has none. */
    public static int getHash(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Signature.hashCode is computed from the signature bytes, so the value stays the same
            // across runs for the same signing key.
            return signatures != null && signatures.length > 0 ? signatures[0].hashCode() : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The installed version code; -1 when the package is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
