/*
 * Reads an item's key and value strings from vtable slots 4 and 6.
 */
package unnamed;

/** {0 key, 1 value, 2 action}. */
public final class ModuleDataTable extends MessageBase {
    public String key() {
        return text(4);
    }

    public String value() {
        return text(6);
    }
}
