/*
 * Sizes a SurfaceView to the largest box of a given width:height ratio that fits the space its
 * parent offers. setAspectRatio stores the ratio and requests a new layout, and onMeasure then
 * derives an exact width and height from it. Until both parts are positive, the view measures as a
 * plain SurfaceView.
 */
package com.rentaria.elevate.mobile.player.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

/**
 * A {@link SurfaceView} that can be adjusted to a specified aspect ratio.
 */
public class AspectRatioSurfaceView extends SurfaceView {

    /**
     * -1 means no ratio is set, and any value of zero or below keeps default measuring.
     */
    private int widthRatio = -1;
    private int heightRatio = -1;

    public AspectRatioSurfaceView(Context context) {
        super(context);
    }

    public AspectRatioSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AspectRatioSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Set the aspect ratio that this {@link AspectRatioSurfaceView} should satisfy.
     *
     * @param widthRatio  The width component of the aspect ratio.
     * @param heightRatio The height component of the aspect ratio.
     */
    public void setAspectRatio(int widthRatio, int heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requiring both parts to be positive also keeps the divisions below clear of division by
        // zero.
        if (widthRatio > 0 && heightRatio > 0) {
            int originalWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int originalHeight = View.MeasureSpec.getSize(heightMeasureSpec);

            // Fits the full width first: 1080 wide at 16:9 gives 1080 * 9 / 16 = 607, with integer
            // division rounding down.
            int calculatedHeight = originalWidth * heightRatio / widthRatio;
            int finalWidth;
            int finalHeight;
            // When that height overflows, the height is fitted instead: offered 1080x500 at 16:9,
            // 607 > 500, so the width becomes 500 * 16 / 9 = 888 and the height stays 500.
            if (calculatedHeight > originalHeight) {
                finalWidth = originalHeight * widthRatio / heightRatio;
                finalHeight = originalHeight;
            } else {
                finalWidth = originalWidth;
                finalHeight = calculatedHeight;
            }
            super.onMeasure(
                    View.MeasureSpec.makeMeasureSpec(finalWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(finalHeight, View.MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
