/*
 * Stand-in for the Neptune SDK's server addresses: the server is a setting, the system property
 * neptune.server (default the local stand-in server, org.neptune.server.NeptuneServer).
 */
package org.neptune;

public final class NeptuneEndPoint {
    public static String serverUrlFormat = System.getProperty("neptune.server", "http://127.0.0.1:8080");
    public static int serverCount = 1;
    public static String profilePath = "/neptune/profile";
    public static String activationPath = "/neptune/activate";
}
