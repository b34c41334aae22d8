/*
 * Writes a table with no fields and returns its offset, for a request slot that needs a table but
 * no content.
 */
package unnamed;

public final class EmptyTableWriter {
    public static int writeEmptyTable(RequestBuilder builder) {
        builder.startTable(0);
        return builder.endTable();
    }
}
