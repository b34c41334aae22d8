/*
 * Robolectric tests for small UI helpers. They cover dp and colour conversion, ripple backgrounds,
 * id generation and time formatting; where a context menu popup is placed and how it reports
 * clicks; a drawable wrapper and its copies; filtering home-key broadcasts; a flag for cancelled
 * animators; and a factory for ad views. Each test builds its own objects, so the tests do not
 * depend on their order.
 */
package unnamed;

import static org.junit.Assert.*;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiPiecesTest {

    private final Context app = AppContext.getContext();

    @Test
    @Config(qualifiers = "hdpi")
    public void viewUtilsDrawsAndCounts() {
        assertEquals(15, new ViewUtils(app).dpToPx(10));
        // An opaque input colour must come back with an alpha byte of 128, about half of 255.
        assertEquals(128, ViewUtils.getTranslucentColor(0xFF336699) >>> 24);
        View view = new View(app);
        ViewUtils.setRippleBackground(view, 0xFF00FF00, 0xFF0000FF);
        assertTrue(view.getBackground() instanceof RippleDrawable);
        View corner = new View(app);
        ViewUtils.setCornerBackground(corner, 0xFF00FF00, 0xFF0000FF, 8);
        assertTrue(corner.getBackground() instanceof RippleDrawable);
        int id = ViewUtils.generateId();
        assertTrue(id > 0 && id != ViewUtils.generateId());
        // For 125.7 seconds the fraction is dropped rather than rounded: 125 s gives 2 minutes and
        // 5 seconds, so the result is "2:05", not "2:06".
        assertEquals("2:05", ViewUtils.formatTime(125.7f));
        // Minutes do not roll over into hours: 3725 s is 62 minutes and 5 seconds.
        assertEquals("62:05", ViewUtils.formatTime(3725));
    }

    @Test
    public void menuSitsRightOfAnchorAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        // The anchor spans 0 to 400 horizontally and 0 to 60 vertically, so its right edge is 400
        // and its bottom is 60.
        anchor.layout(0, 0, 400, 60);
        final List<Integer> clicks = new ArrayList<>();
        List<ScreenPoint> points = Arrays.asList(new ScreenPoint(0, 0), new ScreenPoint(100, 0));
        ContextMenuPositioner positioner = new ContextMenuPositioner(activity, anchor, points, clicks::add);
        WindowManager.LayoutParams params = positioner.popup.getWindow().getAttributes();
        // The width is read before show(), so the positioner must already have measured the menu
        // when it was built.
        int menuWidth = positioner.popup.findViewById(MenuResources.Id.menu_root).getMeasuredWidth();
        assertTrue(menuWidth > 100);
        // The menu's right edge lines up with the anchor's right edge: for example, a menu 150 px
        // wide gets x = 250.
        assertEquals(400 - menuWidth, params.x);
        assertEquals(60, params.y);
        // TOP|LEFT gravity makes x and y absolute offsets from the window's top-left corner.
        assertEquals(Gravity.TOP | Gravity.LEFT, params.gravity);

        positioner.popup.show();
        FrameLayout root = positioner.popup.findViewById(MenuResources.Id.menu_root);
        // There is one child per ScreenPoint, in list order.
        assertEquals(2, root.getChildCount());
        root.getChildAt(1).performClick();
        // Clicking the second child reports index 1 to the listener.
        assertEquals(Arrays.asList(1), clicks);
        assertFalse(positioner.popup.isShowing());
    }

    @Test
    public void wrappedDrawablePassesThroughAndCopies() {
        ColorDrawable inner = new ColorDrawable(0xFFFF0000);
        WrappedDrawable wrapped = new WrappedDrawable(inner);
        wrapped.setBounds(0, 0, 4, 4);
        // setBounds on the wrapper is forwarded to the inner drawable.
        assertEquals(4, inner.getBounds().width());
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        wrapped.draw(new Canvas(bitmap));
        assertEquals(0xFFFF0000, bitmap.getPixel(2, 2));

        // A copy made through the constant state must still be a wrapper and must draw the same
        // red fill.
        Drawable copy = wrapped.getConstantState().newDrawable();
        assertTrue(copy instanceof WrappedDrawable);
        copy.setBounds(0, 0, 4, 4);
        Bitmap other = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        copy.draw(new Canvas(other));
        assertEquals(0xFFFF0000, other.getPixel(1, 1));
    }

    @Test
    public void onlyHomekeyReachesTheListener() {
        HomeKeyWatcher watcher = new HomeKeyWatcher(app);
        final int[] presses = {0};
        watcher.listener = () -> presses[0]++;
        // The test registers the watcher's own receiver and filter directly, so it exercises only
        // the filtering logic.
        app.registerReceiver(watcher.receiver, watcher.filter, Context.RECEIVER_EXPORTED);
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Broadcasts are delivered on the main looper, so it has to be idled before the counter is
        // checked.
        ShadowLooper.idleMainLooper();
        // Neither the "recentapps" reason nor a missing reason may reach the listener.
        assertEquals(0, presses[0]);
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, presses[0]);
    }

    @Test
    public void cancelIsTrackedUntilTheNextStart() {
        CancelTrackingAnimatorListener listener = new CancelTrackingAnimatorListener();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        animator.addListener(listener);
        animator.start();
        animator.cancel();
        // The flag must stay set after the cancel and its end callback.
        assertTrue(listener.cancelled);
        animator.start();
        // Starting the animator again clears the flag.
        assertFalse(listener.cancelled);
    }

    @Test
    public void mediaAdViewFactoryGivesANewViewEachTime() {
        // create must build a new view each time and must not hand back a cached one.
        assertNotSame(MediaAdViewFactory.create(app), MediaAdViewFactory.create(app));
    }
}
