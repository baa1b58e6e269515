/*
 * Builds a combined circular-reveal animation for a CircularRevealView. One animator drives the
 * view's RevealInfo property toward the target center and radius. A platform circular reveal clips
 * the view from its current radius to the target radius, and both play together in one
 * AnimatorSet.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

public final class RevealAnimatorHelper {
    public static Animator createRevealAnimator(CircularRevealView revealView, float revealCenterX, float revealCenterY, float radius) {
        ObjectAnimator revealCircularAnimator = ObjectAnimator.ofObject(revealView, CircularRevealView.RevealProperty.INSTANCE, CircularRevealView.RevealEvaluator.INSTANCE, new CircularRevealView.RevealInfo(revealCenterX, revealCenterY, radius));
        CircularRevealView.RevealInfo currentRevealInfo = revealView.getRevealInfo();
        // The current RevealInfo supplies the starting radius of the platform reveal, so it must
        // be set beforehand. The property animator is already built before this check.
        if (currentRevealInfo == null) {
            throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
        }
        // The platform API takes integer center coordinates, so fractional centers are truncated,
        // e.g. 12.8 becomes 12.
        Animator revealReverseAnimator = ViewAnimationUtils.createCircularReveal((View) revealView, (int) revealCenterX, (int) revealCenterY, currentRevealInfo.radius, radius);
        AnimatorSet animatorSetHolder = new AnimatorSet();
        animatorSetHolder.playTogether(revealCircularAnimator, revealReverseAnimator);
        return animatorSetHolder;
    }
}
