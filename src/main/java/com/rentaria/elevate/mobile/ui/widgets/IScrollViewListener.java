/*
 * A callback that receives a ScrollViewExt's new and previous horizontal and vertical scroll
 * offsets.
 */
package com.rentaria.elevate.mobile.ui.widgets;

public interface IScrollViewListener {

    void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy);
}
