/*
 * View that fills a triangle pointing up, right, down or left. The direction and fill color are
 * read from XML attributes once, at construction. Each draw rebuilds the path from the current
 * width and height, so the triangle always spans the full view.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.rentaria.elevate.mobile.R;

public class TriangleView extends View {

    /**
     * Fully transparent, so a triangle with no fillColor attribute draws nothing visible.
     */
    private static final int DEFAULT_COLOR = 0x00000000;

    private static final int DIRECTION_UP = 0;
    private static final int DIRECTION_RIGHT = 1;
    private static final int DIRECTION_BOTTOM = 2;
    private static final int DIRECTION_LEFT = 3;

    private Paint mPaint;
    private Path mPath;

    private int mDirection;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TriangleView);

        initDirection(a);
        initPaint(a);

        mPath = new Path();

        // Recycled only after both readers have taken their values, since the typed array cannot
        // be used after recycling.
        a.recycle();
    }

    private void initDirection(TypedArray a) {
        // Values outside 0 to 3 are clamped: a negative value becomes up, and anything above 3
        // becomes left.
        mDirection = a.getInt(R.styleable.TriangleView_direction, DIRECTION_UP);
        if (mDirection < 0) {
            mDirection = DIRECTION_UP;
        }
        if (mDirection > DIRECTION_LEFT) {
            mDirection = DIRECTION_LEFT;
        }
    }

    private void initPaint(TypedArray a) {
        int color = a.getColor(R.styleable.TriangleView_fillColor, DEFAULT_COLOR);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reused across draws and must be reset, or each frame's triangle would be
        // added to the previous ones.
        mPath.reset();

        if (mDirection == DIRECTION_UP) {
            // The apex sits at the middle of the top edge and the base runs along the bottom. For
            // a 101 by 50 view the points are (50,0), (101,50) and (0,50), because the half width
            // rounds down.
            mPath.moveTo(getWidth() / 2, 0);
            mPath.lineTo(getWidth(), getHeight());
            mPath.lineTo(0, getHeight());
            mPath.lineTo(getWidth() / 2, 0);
        }
        else if (mDirection == DIRECTION_RIGHT) {
            mPath.moveTo(getWidth(), getHeight() / 2);
            mPath.lineTo(0, getHeight());
            mPath.lineTo(0, 0);
            mPath.lineTo(getWidth(), getHeight() / 2);
        }
        else if (mDirection == DIRECTION_BOTTOM) {
            mPath.moveTo(getWidth() / 2, getHeight());
            mPath.lineTo(0, 0);
            mPath.lineTo(getWidth(), 0);
            mPath.lineTo(getWidth() / 2, getHeight());
        }
        else {
            mPath.moveTo(0, getHeight() / 2);
            mPath.lineTo(getWidth(), 0);
            mPath.lineTo(getWidth(), getHeight());
            mPath.lineTo(0, getHeight() / 2);
        }

        canvas.drawPath(mPath, mPaint);
    }
}
