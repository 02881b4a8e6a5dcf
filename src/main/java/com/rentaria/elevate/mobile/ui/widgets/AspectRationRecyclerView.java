/*
 * A RecyclerView that reads a width ratio, a height ratio and two margin dimensions from its XML
 * attributes. After each measure pass it applies the left and right margins, but only when its
 * ratio is no wider than the screen's width-to-height ratio.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;

public class AspectRationRecyclerView extends RecyclerView {


    private int marginLeft;
    private int marginRight;
    private float ratio;

    public AspectRationRecyclerView(Context context) {
        this(context, null);
    }

    public AspectRationRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRationRecyclerView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);


        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.AspectRationRecyclerView);
        // Styleable indexes: 1 is the width part (default 16), 0 is the height part (default 9),
        // and 2 and 3 are the left and right margins (default 0).
        float ratioW = styles.getFloat(1, 16);
        float ratioH = styles.getFloat(0, 9);

        marginLeft = (int) styles.getDimension(2, 0);
        marginRight = (int) styles.getDimension(3, 0);
        ratio = ratioW / ratioH;
        styles.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        float screenHeight = displayMetrics.heightPixels;
        float screenWidth = displayMetrics.widthPixels;

        // Example: a 1080x2340 portrait screen gives about 0.46, so a 16:9 ratio (about 1.78) is
        // wider and no margins are set; in landscape, 2340/1080 is about 2.17 and the margins are
        // applied.
        float screenRatio = screenWidth / screenHeight;

        if (ratio <= screenRatio)
            setMargins(marginLeft, marginRight);
    }

    private void setMargins(int left, int right) {
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) getLayoutParams();
            // Returning early when the margins already match avoids calling setLayoutParams, which
            // requests another layout and would run onMeasure again.
            if (p.leftMargin == left && p.rightMargin == right)
                return;
            p.leftMargin = left;
            p.rightMargin = right;
            setLayoutParams(p);
        }
    }
}
