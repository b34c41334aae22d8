/*
 * Drawable wrapper built on DrawableContainerBase that forwards jumpToCurrentState to the wrapped
 * drawable and supplies its own constant state type.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

class WrappedDrawable extends DrawableContainerBase {

    WrappedDrawable(Drawable drawable) {
        super(drawable);
    }

    WrappedDrawable(DrawableContainerBase.ContainerState containerState, Resources resources) {
        super(containerState, resources);
    }

    @Override
    public void jumpToCurrentState() {
        this.drawable.jumpToCurrentState();
    }

    @Override
    DrawableContainerBase.ContainerState createState() {
        // Wraps the current state so that newDrawable on it returns a WrappedDrawable built from
        // that state and the given resources.
        return new WrappedDrawable.WrappedDrawableState(this.state);
    }

    static final class WrappedDrawableState extends DrawableContainerBase.ContainerState {

        WrappedDrawableState(DrawableContainerBase.ContainerState containerState) {
            super(containerState);
        }

        @Override
        public final Drawable newDrawable(Resources resources) {
            return new WrappedDrawable(this, resources);
        }
    }
}
