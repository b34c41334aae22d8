/*
 * A compile-time debug switch, set off.
 */
package unnamed;

public final class DebugFlags {
    public static final boolean enabled = false;
}
