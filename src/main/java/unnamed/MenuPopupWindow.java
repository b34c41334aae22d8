/*
 * Builds the whole menu in code at construction: a title-less dialog whose FrameLayout root gets
 * one 48 dp view per point. Each click reports that point's list index.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import java.util.List;

/**
 * A dialog holding one round shape per point, each at its point's offsets. A click on a shape
 * hands its index to the listener and closes the menu.
 */
public final class MenuPopupWindow extends Dialog {

    public MenuPopupWindow(Context context, List<ScreenPoint> points, final MenuActionListener listener) {
        super(context);
        // The feature must be requested before setContentView, which is called last here;
        // otherwise the dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        root.setId(MenuResources.Id.menu_root);
        int size = new ViewUtils(context).dpToPx(48);
        for (int i = 0; i < points.size(); i++) {
            ScreenPoint point = points.get(i);
            View shape = new View(context);
            ViewUtils.setCornerBackground(shape, 0xFF3F51B5, 0xFFFF9800, size / 2);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            // The margins, in pixels from the root's top-left corner, place each shape at its
            // point's offsets.
            params.leftMargin = point.offsetX;
            params.topMargin = point.offsetY;
            // The anonymous listener captures this final copy, so each shape keeps its own loop
            // index.
            final int index = i;
            shape.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuAction(index);
                    dismiss();
                }
            });
            root.addView(shape, params);
        }
        setContentView(root);
    }
}
