/*
 * Reads the module vector in slot 6 and wraps each element as a new ModuleTable.
 */
package unnamed;

/** {0 token, 1 modules}. */
public final class ModuleListTable extends MessageBase {
    public int modulesLength() {
        return vectorLength(6);
    }

    public ModuleTable modules(int i) {
        return readTable(new ModuleTable(), vectorElement(6, i));
    }
}
