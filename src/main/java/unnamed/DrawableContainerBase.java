/*
 * Wraps one Drawable and forwards drawing, bounds, alpha, colour filter, state and size to it. It
 * registers itself as the wrapped drawable's callback, so invalidations and scheduling pass on to
 * whatever hosts this wrapper. A ContainerState keeps the wrapped drawable's constant state, so
 * getConstantState lets a fresh copy be built through newDrawable.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable that hands its drawing, bounds and state to the one it wraps.
 */
abstract class DrawableContainerBase extends Drawable implements Drawable.Callback {

    /**
     * Every forwarding method expects this field to be non-null.
     */
    Drawable drawable;
    ContainerState state;

    DrawableContainerBase(Drawable drawable) {
        // The state must exist before setWrapped runs so the wrapped drawable's constant state can
        // be stored in it.
        this.state = createState();
        setWrapped(drawable);
    }

    DrawableContainerBase(ContainerState state, Resources resources) {
        this.state = state;
        if (state != null && state.drawableState != null) {
            // Builds a new wrapped drawable from the saved constant state, using the given
            // resources when there are any.
            setWrapped(resources == null ? state.drawableState.newDrawable()
                    : state.drawableState.newDrawable(resources));
        }
    }

    abstract ContainerState createState();

    private void setWrapped(Drawable drawable) {
        if (this.drawable != null) {
            // The old drawable is detached so it no longer invalidates this wrapper.
            this.drawable.setCallback(null);
        }
        this.drawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            if (state != null) {
                // Kept up to date so copies made later wrap the same kind of drawable; it becomes
                // null when the new drawable has no constant state.
                state.drawableState = drawable.getConstantState();
            }
        }
        // Redraws with the new drawable.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The wrapped drawable always fills exactly this drawable's bounds.
        drawable.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public boolean isStateful() {
        return drawable.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // Returns whether the wrapped drawable changed, which tells the framework to redraw.
        return drawable.setState(stateSet);
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public ConstantState getConstantState() {
        // Null when a subclass's createState returned null.
        return state;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Any change in the wrapped drawable is passed on as a change of this one.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    static abstract class ContainerState extends Drawable.ConstantState {
        Drawable.ConstantState drawableState;

        /**
         * Shares the original's constant state; a null original gives an empty state.
         */
        ContainerState(ContainerState original) {
            if (original != null) {
                drawableState = original.drawableState;
            }
        }

        @Override
        public Drawable newDrawable() {
            // Delegates to newDrawable(Resources) with null resources, which subclasses implement.
            return newDrawable(null);
        }

        @Override
        public int getChangingConfigurations() {
            // Zero when nothing is wrapped.
            return drawableState != null ? drawableState.getChangingConfigurations() : 0;
        }
    }
}
