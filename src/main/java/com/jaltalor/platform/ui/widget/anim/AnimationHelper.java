/*
 * Holds shared, stateless interpolator instances for the package's animations, plus an integer
 * interpolation helper. Everything is static, so animations reuse these objects instead of
 * creating their own.
 */
package com.jaltalor.platform.ui.widget.anim;

import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

class AnimationHelper {
    static final Interpolator linearInterpolator = new LinearInterpolator();
    static final Interpolator accelerateInterpolator = new FastOutLinearInInterpolator();
    static final Interpolator overshootInterpolator = new LinearOutSlowInInterpolator();
    static final Interpolator fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
    static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * The scaled difference is rounded, so lerp(10, 20, 0.25f) gives 10 + round(2.5) = 13.
     * Fractions outside 0..1 extrapolate past either endpoint.
     */
    static int lerp(int startValue, int endValue, float fraction) {
        return startValue + Math.round(fraction * (endValue - startValue));
    }
}
