/*
 * Names a package's update preference file: "com.x" becomes "com.x_UP".
 */
package unnamed;

public final class UpdateKeys {

    public static String getUpdateKey(String packageName) {
        return packageName + "_UP";
    }
}
