/*
 * Two menu resource IDs, type byte 0x0f, entries 0 and 1.
 */
package com.zensaro.client.android.beta;

public final class R$menu {
    public static final int edit_race_waypoints_bottom_menu = 0x7f0f0000;
    public static final int waypoints_bottom_menu = 0x7f0f0001;
}
