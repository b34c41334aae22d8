/*
 * Receives the list index of the shape clicked in MenuPopupWindow.
 */
package unnamed;

public interface MenuActionListener {
    void onMenuAction(int index);
}
