/*
 * Holds a fixed view id that MenuPopupWindow assigns to its root layout.
 */
package unnamed;

/**
 * Ids of the views that MenuPopupWindow builds in code, kept apart from the values in R.
 */
public final class MenuResources {
    public static final class Id {
        public static final int menu_root = 2131689472;
    }
}
