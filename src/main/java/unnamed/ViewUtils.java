/*
 * Static helpers for pressable backgrounds, view id generation and time formatting; only dpToPx
 * needs the instance's Context. Both background methods combine normal and pressed drawables in a
 * StateListDrawable. From Lollipop on, they wrap it in a RippleDrawable with colors darkened by
 * darkenColor.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ViewUtils {

    public final Context context;
    /**
     * Next id handed out by generateId on older SDK levels; it starts at 1, so 0 is never issued.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    public ViewUtils(Context context) {
        this.context = context;
    }

    public final int dpToPx(int dp) {
        // The cast truncates: for example, 3 dp at density 1.5 gives 4.5, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isSdkAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    private static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only brightness drops, e.g. a value of 1.0 becomes 0.7; HSVToColor returns an opaque
        // color, so the input alpha is lost.
        hsv[2] *= 0.7f; // value component
        return Color.HSVToColor(hsv);
    }

    public static int getTranslucentColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // An alpha of 128 out of 255 gives about half opacity, whatever the input alpha was.
        return Color.HSVToColor(128, hsv);
    }

    public static void setRippleBackground(View view, int normalColor, int pressColor) {
        ColorDrawable normalDrawable = new ColorDrawable(normalColor);
        ColorDrawable pressedDrawable = new ColorDrawable(pressColor);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // Pressed goes first because a StateListDrawable uses the first matching entry, and the
        // wildcard matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(StateSet.WILD_CARD, normalDrawable);

        if (isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            // The pressed state gets the darkened press color and every other state the darkened
            // normal color; the state list is the content and no mask is set.
            RippleDrawable rippleDrawable = new RippleDrawable(
                new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_pressed}, StateSet.WILD_CARD},
                    new int[]{darkenColor(pressColor), darkenColor(normalColor)}
                ),
                stateListDrawable, null
            );
            view.setBackground(rippleDrawable);
        } else if (isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            view.setBackground(stateListDrawable);
        } else {
            view.setBackgroundDrawable(stateListDrawable);
        }
    }

    public static void setCornerBackground(View view, int normalColor, int pressColor, int cornerRadius) {
        setStyledBackground(view, normalColor, pressColor, 0, 0, cornerRadius);
    }

    public static void setStyledBackground(View view, int normalColor, int pressColor, int strokeColor, int strokeWidth, int radius) {
        // A two-stop gradient of one color gives a solid fill that can still take a radius and a
        // stroke.
        GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{normalColor, normalColor});
        normalDrawable.setCornerRadius(radius);

        GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{pressColor, pressColor});
        pressedDrawable.setCornerRadius(radius);

        // A strokeColor of 0 means no border and strokeWidth is then ignored; setCornerBackground
        // relies on this.
        if (strokeColor != 0) {
            normalDrawable.setStroke(strokeWidth, strokeColor);
            pressedDrawable.setStroke(strokeWidth, strokeColor);
        }

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(StateSet.WILD_CARD, normalDrawable);

        if (isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            RippleDrawable rippleDrawable = new RippleDrawable(
                new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_pressed}, StateSet.WILD_CARD},
                    new int[]{darkenColor(pressColor), darkenColor(normalColor)}
                ),
                stateListDrawable, null
            );
            view.setBackground(rippleDrawable);
        } else if (isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            view.setBackground(stateListDrawable);
        } else {
            view.setBackgroundDrawable(stateListDrawable);
        }
    }

    public static int generateId() {
        // Below JELLY_BEAN_MR1, ids come from a compare-and-set loop. A failed set means another
        // thread moved the counter, so it retries. Once 0x00FFFFFF has been returned, the counter
        // wraps back to 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            for (; ; ) {
                final int result = idCounter.get();
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1;
                if (idCounter.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }

    @SuppressLint("DefaultLocale")
    public static String formatTime(float seconds) {
        // Minutes are not capped at 60 and fractions are truncated: for example, 125.7 s becomes
        // 125700 ms, which is 2 minutes and 125-120=5 seconds, giving 2:05.
        return String.format("%d:%02d",
            TimeUnit.MILLISECONDS.toMinutes((long) (seconds * 1000)),
            TimeUnit.MILLISECONDS.toSeconds((long) (seconds * 1000)) -
            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) (seconds * 1000)))
        );
    }
}
