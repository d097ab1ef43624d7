/*
 * Tells whether a given position has passed a line.
 */
package com.zensaro.client.android.application;

public interface LineCrossingWatcher {
    public boolean hasPassedYet(double latitude, double longitude);

}
