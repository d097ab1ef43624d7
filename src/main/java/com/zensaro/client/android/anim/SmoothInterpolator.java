/*
 * Eases animations out with a quintic curve that is fast at first and slows toward the end.
 */
package com.zensaro.client.android.anim;

import android.view.animation.Interpolator;

public class SmoothInterpolator implements Interpolator {

    public SmoothInterpolator() {

    }

    /**
     * At t = 0.5 this gives (-0.5)^5 + 1 = 0.96875.
     */
    public float getInterpolation(float t) {
        // Quintic ease-out
        return (float) (Math.pow((t - 1), 5) + 1);

    }

   
}
