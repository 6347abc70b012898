/* Stand-in for the circular reveal library io.codetail.animation: hands on to the platform's reveal. */
package io.codetail.animation;

import android.view.View;

public class ViewAnimationUtils {

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY,
                                                       float startRadius, float endRadius) {
        // Always uses the platform reveal, which needs API 21, unlike the library's own animator
        // on older versions.
        return new SupportAnimator(android.view.ViewAnimationUtils.createCircularReveal(
                view, centerX, centerY, startRadius, endRadius));
    }
}
