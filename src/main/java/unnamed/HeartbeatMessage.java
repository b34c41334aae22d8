package unnamed;

/** Type 112: the room owner's keep-alive. */
public class HeartbeatMessage extends Message2 {
    public HeartbeatMessage() {
        super(112);
    }
}
