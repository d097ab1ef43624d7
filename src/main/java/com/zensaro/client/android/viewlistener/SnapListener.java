/*
 * Declares one callback, afterSnap, which takes a single int argument.
 */
package com.zensaro.client.android.viewlistener;

public interface SnapListener {
    public void afterSnap(int from);
}
