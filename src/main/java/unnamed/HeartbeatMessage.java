package unnamed;

/** Type 112: the room owner's keep-alive. */
public class HeartbeatMessage extends RoomMessage {
    public HeartbeatMessage() {
        // Adds no fields or body methods of its own to RoomMessage.
        super(112);
    }
}
