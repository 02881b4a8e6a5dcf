/*
 * Forces the image's height from its width and a width:height ratio, which defaults to 16:9.
 * setAspectRatio changes the ratio and requests a new layout, and onMeasure applies it.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AspectRatioImageView extends AppCompatImageView {



    /**
     * The ratio is used only when both parts are above zero; otherwise measurement uses the
     * parent's specs as given.
     */
    private int widthRatio = 16;
    private int heightRatio = 9;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(int widthRatio, int heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthRatio > 0 && heightRatio > 0) {
            int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Integer math with the multiply done first: a width of 1080 at 16:9 gives 1080 * 9 /
            // 16 = 607, dropping the remainder.
            int calculatedHeight = originalWidth * heightRatio / widthRatio;
            int finalWidth = originalWidth;
            int finalHeight = calculatedHeight;
            // Both specs are EXACTLY, so the image view takes exactly this size.
            super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


}
