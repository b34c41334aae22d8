/*
 * Groups event payload classes. ConnectionInfo ties a ClientSocket to its Device and to the
 * RoomMessage that arrived on it, or null when none did.
 */
package unnamed;

public final class Events {

    /** A connection, its device and the message that came on it (null when none). */
    public static class ConnectionInfo {
        public final ClientSocket client;
        public final Device device;
        public final RoomMessage message;

        /**
         * All three fields are final, so an instance is fixed once it is built.
         */
        public ConnectionInfo(ClientSocket client, Device device, RoomMessage message) {
            this.client = client;
            this.device = device;
            this.message = message;
        }
    }
}
