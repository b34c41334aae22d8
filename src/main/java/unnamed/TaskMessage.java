/*
 * Sends a ContentMessage under type 106 instead of 105, reusing ContentMessage's handling of the
 * transfer.
 */
package unnamed;

/** Type 106: a content message that carries a task's file. */
public class TaskMessage extends ContentMessage {
    public TaskMessage(Transfer transfer) {
        super(106, transfer);
    }
}
