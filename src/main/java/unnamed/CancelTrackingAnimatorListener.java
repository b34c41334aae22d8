package unnamed;

import android.animation.Animator;

/**
 * onAnimationEnd also fires after a cancel, so subclasses check cancelled there.
 */
public class CancelTrackingAnimatorListener implements Animator.AnimatorListener {
    protected boolean cancelled;

    @Override
    public void onAnimationStart(Animator animator) {
        // Cleared on every start so a reused animator does not report an earlier cancel.
        cancelled = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        cancelled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
