/*
 * Animation easing curve: the input is scaled by 8, then an exponential ease-in applies up to 1
 * and an exponential approach to 1 beyond it. Static constants rescale the curve so an input of 1
 * maps to 1.
 */
package com.scwang.smartrefresh.layout.util;

import android.view.animation.Interpolator;

/**
 * 惯性动画插值器
 */
public class ViscousFluidInterpolator implements Interpolator {

    /** Controls the viscous fluid effect (how much of it). */
    private static final float VISCOUS_FLUID_SCALE = 8.0f;

    private static final float VISCOUS_FLUID_NORMALIZE;
    private static final float VISCOUS_FLUID_OFFSET;

    static {

        final float x_max = 1.0f;

        // account for very small floating-point error
        VISCOUS_FLUID_NORMALIZE = 1.0f / viscousFluid(1.0f);
        VISCOUS_FLUID_OFFSET = x_max - VISCOUS_FLUID_NORMALIZE * viscousFluid(x_max);
    }

    private static float viscousFluid(float input) {
        input *= VISCOUS_FLUID_SCALE;
        float interpolated;
        // Both branches meet at scaled input 1: 1 - (1 - e^-1) = e^-1, and the else branch gives
        // e^-1 + 0.
        if (input < 1) {
            interpolated = input - (1 - (float) Math.exp(-input));
        } else {
            float start = 0.36787944117f;   // 1/e == exp(-1)
            input = 1f - (float) Math.exp(1f - input);
            interpolated = start + input * (1f - start);
        }
        return interpolated;
    }

    @Override
    public float getInterpolation(float input) {
        final float interpolated = VISCOUS_FLUID_NORMALIZE * viscousFluid(input);
        // The offset is added only to positive results, so an input of 0 still maps to 0.
        if (interpolated > 0) {
            return interpolated + VISCOUS_FLUID_OFFSET;
        }
        return interpolated;
    }
}
