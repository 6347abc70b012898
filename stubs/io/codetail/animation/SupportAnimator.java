/* Stand-in for the circular reveal library io.codetail.animation: wraps a platform Animator. */
package io.codetail.animation;

import android.animation.Animator;
import android.view.animation.Interpolator;

/**
 * Forwards each call and each listener event straight to the wrapped platform Animator; the
 * package-private constructor leaves creation to code in this package.
 */
public class SupportAnimator {

    private final Animator mAnimator;

    SupportAnimator(Animator animator) {
        mAnimator = animator;
    }

    public void addListener(final AnimatorListener listener) {
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat();
            }
        });
    }

    public void setInterpolator(Interpolator interpolator) {
        mAnimator.setInterpolator(interpolator);
    }

    public void setDuration(long duration) {
        mAnimator.setDuration(duration);
    }

    public void start() {
        mAnimator.start();
    }

    public interface AnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }
}
