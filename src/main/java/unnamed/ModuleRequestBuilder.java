/*
 * Writes one module request table, adding the eight-byte version before the four-byte name offset.
 */
package unnamed;

/** Module request {0 name, 1 version}. */
public final class ModuleRequestBuilder {
    public static int createModuleRequest(RequestBuilder builder, int name, long version) {
        builder.startTable(2);
        builder.addLong(1, version, 0L);
        builder.addOffset(0, name, 0);
        return builder.endTable();
    }
}
