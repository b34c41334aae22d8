/*
 * Builds the profile request from parts already written. The module tables form one vector, and
 * that vector's offset and the token's offset then go into the table.
 */
package unnamed;

/** The vector of module requests and the profile request {0 token, 1 modules}. */
public final class ModuleVectorBuilder {
    public static int createModulesVector(RequestBuilder builder, int[] modules) {
        return builder.createVectorOfTables(modules);
    }

    public static int createProfileRequest(RequestBuilder builder, int token, int modules) {
        builder.startTable(2);
        builder.addOffset(1, modules, 0);
        builder.addOffset(0, token, 0);
        return builder.endTable();
    }
}
