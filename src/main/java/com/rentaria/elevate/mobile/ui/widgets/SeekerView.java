package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.rentaria.elevate.mobile.R;

/**
 * Seek bar with a full range [minValue, maxValue], an open sub-range [minOpenValue, maxOpenValue]
 * and a thumb clamped inside the open range.
 */
public final class SeekerView extends View {
    int sidePadding;
    int touchRadius;
    int trackColor;
    int trackLeftOpenColor;
    int trackRightOpenColor;
    int trackThickness;
    boolean trackRoundedCaps;
    Drawable thumbDrawable;
    long minValue;
    long maxValue;
    private long maxOpenValue;
    private long minOpenValue;
    private long thumbValue;
    private int trackWidth;
    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long offset = 0;
    /**
     * Starts equal to thumbValue so the first drag step reports onDrug only after the thumb
     * actually moves.
     */
    private long lastThumbValue = thumbValue;
    SeekBarChangeListener seekBarChangeListener = null;

    public SeekerView(Context context) {
        super(context);
        trackPaint.setStyle(Paint.Style.STROKE);
        getAttributes(context, null, 0);
    }

    public SeekerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        getAttributes(context, attrs, 0);
    }

    public SeekerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        trackPaint.setStyle(Paint.Style.STROKE);
        getAttributes(context, attrs, defStyle);
    }

    /**
     * Sets the SeekBar's track left side color
     *
     * @param color is the desired left side track color value as int
     */
    public void setTrackLeftOpenColor(int color) {

        this.trackLeftOpenColor = color;

    }

    public Drawable getThumbDrawable() {
        return this.thumbDrawable;
    }

    public int getTrackWidth() {
        return this.trackWidth;
    }

    void setMinValue(long min) {
        minValue = min;
        maxOpenValue = Math.max(maxOpenValue, minValue);
        // Raises the open minimum so it never sits below the new full minimum.
        setMinOpenValue(Math.max(minOpenValue, minValue));
        onValueChanged();
    }

    long getMinValue() {
        return minValue;
    }

    /**
     * Sets the SeekBar's minimum open value
     *
     * @param value is the desired minimum open value
     */
    public void setMinOpenValue(long value) {

        // An equal value returns early without clamping or notifying listeners.
        if (value != minOpenValue) {//if desired value is the same as current value, the job is done
            minOpenValue = Math.max(minValue, value);

            // Clamped to maxOpenValue second, so a minimum above the open maximum ends equal to
            // it.
            minOpenValue = Math.min(maxOpenValue, minOpenValue);//sets the new minimum open value

            setThumbValue(Math.max(thumbValue, minOpenValue));//sets the thumbValue accordingly

            onValueChanged();

        }

    }

    /**
     * Returns the SeekBar's current minimum open value
     */
    public long getMinOpenValue() {

        return minOpenValue;
    }

    /**
     * Sets the SeekBar's current thumb position
     *
     * @param thumbValue is the value which desired thumb position represents
     */
    public void setThumbValue(long thumbValue) {
        // While the user is dragging, programmatic thumb updates are ignored so they do not fight
        // the finger.
        if (!isPressed()) {
            if (thumbValue < minOpenValue) {
                // A clamped value skips invalidate(); redraw then relies on a later invalidate.
                this.thumbValue = minOpenValue;
            } else if (thumbValue > maxOpenValue) {
                this.thumbValue = maxOpenValue;
            } else {
                this.thumbValue = thumbValue;
                invalidate();
            }
            onValueChanged();
        }
    }

    /**
     * Drag path: same clamping as setThumbValue but applied even while pressed.
     */
    private void drugThumbValue(long thumbValue) {
        if (thumbValue < minOpenValue) {
            this.thumbValue = minOpenValue;
        } else if (thumbValue > maxOpenValue) {
            this.thumbValue = maxOpenValue;
        } else {
            this.thumbValue = thumbValue;
            invalidate();
        }
        onValueChanged();
    }

    /**
     * Returns the SeekBar's current thumb value
     */
    public long getThumbValue() {
        return thumbValue;
    }

    /**
     * Sets the SeekBar's maximum open value
     *
     * @param maxOpenValue is the desired maximum open value
     */
    public void setMaxOpenValue(long maxOpenValue) {

        if (maxOpenValue != this.maxOpenValue) {//check if the desired value is equal with the current max open value
            this.maxOpenValue = Math.min(maxOpenValue, maxValue);

            // Clamped to minOpenValue last, so the open range never inverts.
            this.maxOpenValue = Math.max(minOpenValue, this.maxOpenValue);

            setThumbValue(Math.min(thumbValue, this.maxOpenValue));//sets the thumbValue accordingly

            onValueChanged();

        }

    }

    public long getMaxOpenValue() {
        return maxOpenValue;
    }

    void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
        setMaxOpenValue(Math.min(maxOpenValue, maxValue));
    }

    public long getMaxValue() {
        return maxValue;
    }

    /**
     * Sets your own custom listener to view
     */
    public void setSeekBarChangeListener(SeekBarChangeListener seekBarChangeListener) {
        this.seekBarChangeListener = seekBarChangeListener;
    }

    /**
     * Gets the attributes and initialize class' global variables
     */
    private void getAttributes(Context context, AttributeSet attrs, int defStyle) {

        Resources resources = context.getResources();

        final int defaultTrackThickness = resources.getDimensionPixelSize(R.dimen.rsb_trackDefaultThickness);

        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.Seeker, defStyle, 0
        );//stores the XML attributes in a Typed Array

        // Order matters: full limits first, then open limits, then the thumb, so each setter
        // clamps against values already set.
        final int minVal = a.getInteger(4, 0);//get the value of "min" attribute
        setMinValue(minVal);//sets the minValue

        final int maxVal = a.getInteger(2, 100);//get the value of "max" attribute
        setMaxValue(maxVal);//sets the maxValue

        setMaxOpenValue(a.getInteger(1, 100));//sets the maxOpenValue

        setMinOpenValue(a.getInteger(3, 0));//sets the minOpenValue

        setThumbValue(a.getInteger(0, 0));//sets the thumbValue accordingly


        sidePadding = a.getDimensionPixelSize(
                5,
                resources.getDimensionPixelSize(R.dimen.rsb_defaultSidePadding)
        );//gets "side padding" attribute's value

        touchRadius = a.getDimensionPixelSize(
                7,
                resources.getDimensionPixelSize(R.dimen.rsb_touchRadius)
        );//gets "touch radius" attribute's value

        trackThickness = a.getDimensionPixelSize(
                10,
                defaultTrackThickness
        );//gets "trackThickness" attribute's value

        trackColor = a.getColor(
                8,
                ContextCompat.getColor(context, R.color.rsb_trackDefaultColor)
        );//gets "track color" attribute's value

        trackLeftOpenColor = ContextCompat.getColor(context, R.color.rsb_trackOpenDefaultColor);//gets the default value for left side track

        trackRightOpenColor = ContextCompat.getColor(context, R.color.liveBufferColor);//gets the default value for right side track

        trackRoundedCaps = a.getBoolean(9, false);

        thumbDrawable = a.getDrawable(6);//gets "thumb drawable" attribute's value
        if (thumbDrawable == null) {//if the user doesn't set custom drawable
            thumbDrawable = ContextCompat.getDrawable(context, R.drawable.seeker_thumb_24dp);//sets the default one
        }

        a.recycle();//release memory
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int leftPix = getPaddingLeft() + sidePadding;//calculates where the view really starts on x-axis plus the side padding
        int rightPix = getPaddingRight() + sidePadding;//calculates where to end the view on x-axis minus the side padding
        trackWidth = getWidth() - leftPix - rightPix;//calculates view's track width
        float midPix = getHeight() / 2f;

        float xLeft = leftPix;
        float xMax = leftPix + trackWidth;
        // Positions map linearly from [minValue, maxValue] to the track, e.g. min 0, max 100,
        // width 200 px: value 25 lands 50 px from the left edge; min equal to max divides by zero.
        float xMinOpen = xLeft + trackWidth * (float) (minOpenValue - minValue) / (maxValue - minValue);
        float xThumb = xLeft + trackWidth * ((float) (minOpenValue - minValue) + (thumbValue - minOpenValue)) / (maxValue - minValue);
        float xMaxOpen = xLeft + trackWidth * ((float) (minOpenValue - minValue) + (thumbValue - minOpenValue) + (maxOpenValue - thumbValue)) / (maxValue - minValue);

        trackPaint.setStrokeWidth(trackThickness);//sets the track thickness

        if (trackRoundedCaps) {
            trackPaint.setStrokeCap(Paint.Cap.ROUND);//sets rounded track caps
        } else {
            trackPaint.setStrokeCap(Paint.Cap.SQUARE);//sets square track caps
        }

        trackPaint.setColor(trackColor);//sets the track color

        canvas.drawLine(xLeft, midPix, xMax, midPix, trackPaint);//draws the track

        trackPaint.setColor(trackLeftOpenColor);//sets the track open color

        // Left open segment runs from the open minimum to the thumb, right segment from the thumb
        // to the open maximum.
        canvas.drawLine(xMinOpen, midPix, xThumb, midPix, trackPaint);//draws the track open - left side

        trackPaint.setColor(trackRightOpenColor);//sets the track open color

        canvas.drawLine(xThumb, midPix, xMaxOpen, midPix, trackPaint);//draws the track open - right side

        drawAtPosition(thumbDrawable, canvas, (int) xThumb);//draws the Drawable at the correct place on x-axis

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int leftPix = getPaddingLeft() + sidePadding;//calculates where the view really starts on x-axis plus the side padding
        int rightPix = getPaddingRight() + sidePadding;//calculates where to end the view on x-axis minus the side padding
        int trackWidth = getWidth() - leftPix - rightPix;//calculates view's track width
        // Touches right of the track map to maxValue, touches left of it to minValue.
        long pressedValue = maxValue;

        if (event.getX() < leftPix) {
            pressedValue = minValue;
        } else if (leftPix <= event.getX() && event.getX() <= getWidth() - rightPix) {

            //calculates where the user tapped on screen on x-axis
            pressedValue = minValue + (long) ((event.getX() - leftPix) / trackWidth * (maxValue - minValue));
        }

        //calculates where the thumb position is on x-axis
        int thumbPix = leftPix + (int) ((float) (thumbValue - minValue) / (maxValue - minValue) * trackWidth);

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                if (isInsideRadius(event, thumbPix, getHeight() / 2, touchRadius)) {
                    // The offset keeps the thumb from jumping to the finger when the press lands
                    // off its center.
                    offset = pressedValue - thumbValue;

                    // Stops a scrolling parent from stealing the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (seekBarChangeListener != null) {
                        seekBarChangeListener.onStartDrug();
                    }
                    setPressed(true);
                } else {
                    // Presses outside the touch radius around the thumb are not consumed, so no
                    // drag starts.
                    return false;
                }

                break;

            case MotionEvent.ACTION_MOVE:
                drugThumbValue(pressedValue - offset);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                if (seekBarChangeListener != null) {
                    // The final value and stop are reported only when a listener is set.
                    onValueChanged();

                    seekBarChangeListener.onStopDrug(thumbValue);
                }

                setPressed(false);

                return false;

            default:
                return false;
        }

        invalidate();

        if (lastThumbValue != thumbValue) {//checks if need to call interface's onDrug( ) method
            lastThumbValue = thumbValue;
            onDrug();
        }

        return true;
    }

    private boolean isInsideRadius(MotionEvent event, int centerX, int centerY, int innerRadius) {
        float xDiff = (event.getX() - centerX);//(X-x)
        xDiff *= xDiff;//(X-x)^2

        float yDiff = (event.getY() - centerY);//(Y-y)
        yDiff *= yDiff;//(Y-y)^2

        // Strict inequality: a touch exactly on the radius does not count.
        return xDiff + yDiff < innerRadius * innerRadius;//(X-x)^2 + (Y-y)^2 < R^2
    }

    private int measureHeight(int measureSpec) {

        int drawableHeight = thumbDrawable.getIntrinsicHeight();//the height of the thumb drawable
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;//we were told exactly how big to be
        } else {
            // Without an exact size, height is the thumb height plus one side padding.
            return drawableHeight + sidePadding;
        }


    }

    /**
     * Gets the width of the thumb drawable
     */
    public int getThumbWidthOffset() {
        return thumbDrawable.getIntrinsicWidth();
    }

    /**
     * Draws the in xPix centered Drawable on Canvas
     */
    private void drawAtPosition(Drawable drawable, Canvas canvas, int xPix) {
        // Centers the drawable horizontally on xPix and vertically in the view.
        int left = xPix - drawable.getIntrinsicWidth() / 2;
        int top = (getHeight() - drawable.getIntrinsicHeight()) / 2;

        drawable.setBounds(left, top,
                left + drawable.getIntrinsicWidth(),
                top + drawable.getIntrinsicHeight());
        drawable.draw(canvas);
    }

    private void onValueChanged() {//reports the value to the listener
        if (seekBarChangeListener != null) {
            seekBarChangeListener.onValueChanged(minValue, minOpenValue, thumbValue, maxOpenValue, maxValue);
        }
    }

    private void onDrug() {//reports the value to the listener
        if (seekBarChangeListener != null) {
            seekBarChangeListener.onDrug(minValue, minOpenValue, thumbValue, maxOpenValue, maxValue);
        }
    }

    /**
     * Sets the min and max range of the SeekBar in the same time
     *
     * @param min is the desired lower value limit of the SeekerView range
     * @param max is the desired upper value limit of the SeekbarView
     */
    public void setLimits(long min, long max) {
        // Ignored unless min is non-negative and strictly below max.
        if (min < max && min >= 0) {

            if (min != minValue) {//checks to set the minValue
                // Both setters clamp the open values and thumb before onValueChanged fires again.
                setMinValue(min);//here the Open values has been set too

                onValueChanged();
            }

            if (max != maxValue) {//checks to set the maxValue
                setMaxValue(max);//here the Open values has been set too

                onValueChanged();
            }
        }
    }

    public long getOpenRange() {
        return maxOpenValue - minOpenValue;
    }

    public long getRange() {
        return maxValue - minValue;
    }


    public interface SeekBarChangeListener {
        void onDrug(long min, long minOpen, long value, long maxOpen, long max);

        void onValueChanged(long min, long minOpen, long value, long maxOpen, long max);

        void onStartDrug();

        void onStopDrug(long value);
    }


}
