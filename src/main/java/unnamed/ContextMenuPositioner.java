package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

public final class ContextMenuPositioner {

    public MenuPopupWindow popup;

    /**
     * Builds the popup and pins it to the top of the window so the menu's right edge lines up with
     * the anchor's right edge.
     */
    public ContextMenuPositioner(Context context, View anchor, List<ScreenPoint>points,MenuActionListener listener) {
        popup=new MenuPopupWindow(context,points,listener);
        View root = popup.findViewById(MenuResources.Id.menu_root);
        Window window = popup.getWindow();
        window.setGravity(Gravity.TOP | Gravity.LEFT);

        //calculate the x,y position of main-menu
        root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The measure is unconstrained, so this is the menu's natural width, not a width clipped
        // by the window.
        int widthMenu = root.getMeasuredWidth();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int iconWidth = anchor.getWidth();
        int iconHeight = anchor.getHeight();
        // x is the anchor's right edge minus the menu width. For example, anchor at 400 and 100
        // wide with a 180 wide menu gives 320. y is the anchor height only, not its screen top.
        int [] mainPoint = {location[0] + iconWidth - widthMenu, iconHeight};
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.x = mainPoint[0];
        wmlp.y = mainPoint[1];
    }
}
