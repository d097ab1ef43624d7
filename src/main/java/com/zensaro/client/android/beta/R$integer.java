package com.zensaro.client.android.beta;

/**
 * Integer resource ids use type byte 0x0c and are read with Resources.getInteger. They are inlined
 * into callers like the other constants.
 */
public final class R$integer {
    /**
     * Controls whether and how the RaceView screen's left arrow is visible
     */
    public static final int raceView__leftArrowVisiblity 	= 0x7f0c0001;
    /**
     * Controls whether and how the RaceView screen's right arrow is visible
     */
    public static final int raceView__rightArrowVisiblity = 0x7f0c0002;

    /**
     * Actionbar
     */
    public static final int abs__max_action_buttons       = 0x7f0c0000;
}
