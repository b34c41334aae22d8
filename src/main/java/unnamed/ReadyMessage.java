package unnamed;

/** Type 104: the sender is ready. */
public class ReadyMessage extends Message2 {
    public ReadyMessage() {
        super(104);
    }
}
