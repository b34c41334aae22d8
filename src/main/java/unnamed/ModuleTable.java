/*
 * Reads a module's name from slot 4 and its item vector from slot 10, wrapping each item as a new
 * ModuleDataTable.
 */
package unnamed;

/** {0 name, 1 version, 2 interval, 3 items}. */
public final class ModuleTable extends MessageBase {
    public String name() {
        return text(4);
    }

    public int itemsLength() {
        return vectorLength(10);
    }

    public ModuleDataTable items(int i) {
        return readTable(new ModuleDataTable(), vectorElement(10, i));
    }
}
