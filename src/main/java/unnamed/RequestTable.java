/*
 * Builds one four-slot request table in the given builder from offsets created earlier, and
 * returns the table's offset. An offset of 0 matches the default and leaves that slot absent, so
 * every child object must be built before startTable opens this one.
 */
package unnamed;

/** Request {0 client info, 1 display info, 2 empty table, 3 payload}. */
public final class RequestTable {
    public static int createRequestTable(RequestBuilder builder, int clientInfo, int displayInfo, int empty,
            int payload) {
        builder.startTable(4);
        builder.addOffset(3, payload, 0);
        builder.addOffset(2, empty, 0);
        builder.addOffset(1, displayInfo, 0);
        builder.addOffset(0, clientInfo, 0);
        return builder.endTable();
    }
}
