/*
 * Adds no fields or body methods of its own to RoomMessage.
 */
package unnamed;

/** Type 104: the sender is ready. */
public class ReadyMessage extends RoomMessage {
    public ReadyMessage() {
        super(104);
    }
}
