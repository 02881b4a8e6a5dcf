/*
 * Draws one EPG programme cell: a text view whose width comes from the programme's duration, with
 * a row of status icons painted along its bottom edge. Callers set the duration and flags through
 * the setters. Measurement then turns the duration into an exact width and calls
 * layoutVisibleArea. That method moves the start padding so the title stays visible while the cell
 * is scrolled partly past the left edge. Drawing paints the text, then the new, restart and DVR
 * icons, each placed to the right of the ones drawn before it.
 */
package com.rentaria.elevate.mobile.genericEpg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.genericEpg.utils.Utils;
import com.rentaria.elevate.mobile.ui.widgets.OpenSansTextView;
import com.rentaria.elevate.mobile.utils.BitmapUtils;

public class ProgramItemView extends OpenSansTextView {

    private static final int ICON_NEW = R.drawable.new_icon;

    /**
     * Shared by every instance. It holds -1 until the first constructor reads the margin
     * dimension, so later instances skip the resource lookup.
     */
    private static int sItemPadding = -1;

    private final Paint mAlphaPaint = new Paint();
    private final Bitmap mDrawableNew;
    private final Bitmap mDrawableRestart;
    private final int mIconNewHeight;
    private final int mIconNewWidht;
    private final int mIconRestartWidth;
    private final int mIconRestartHeight;
    private final int mIconBottomPadding;
    private final int mIconsLeftPadding;

    private Bitmap mDrawableDvr = null;
    private int dvrIconResId;

    private final int mDividerWidth;
    private int mTextWidth;
    private long mDurationMillis;
    /**
     * True only while layoutVisibleArea runs setPaddingRelative; requestLayout reads it.
     */
    private boolean mPreventParentRelayout;
    private boolean isFirstRun;
    private boolean isChannelSubscribed;
    private boolean isCatchUpTvAvailable;
    private boolean isRestartTvAvailable;

    public ProgramItemView(final Context context) {
        this(context, null);
    }

    public ProgramItemView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgramItemView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        mDrawableNew = BitmapFactory.decodeResource(getResources(), ICON_NEW);
        mDrawableRestart = BitmapUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.ic_restart_guide);
        mDividerWidth = (int) context.getResources().getDimension(R.dimen.epg_program_divider_width);
        mIconNewHeight = (int) getResources().getDimension(R.dimen.epg_new_icon_height);
        mIconNewWidht = (int) getResources().getDimension(R.dimen.epg_new_icon_width);
        mIconRestartWidth = (int) getResources().getDimension(R.dimen.epg_restart_icon_width);
        mIconRestartHeight = (int) getResources().getDimension(R.dimen.epg_restart_icon_height);
        mIconBottomPadding = (int) getResources().getDimension(R.dimen.epg_new_icon_bottom_padding);
        mIconsLeftPadding = (int) getResources().getDimension(R.dimen.epg_icons_left_padding);

        initIfNeeded();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Cached for layoutVisibleArea, which runs at the end of this method.
        mTextWidth = (int) getPaint().measureText(getText().toString());
        // The duration is read only here, so a new value set through setDuration counts from the
        // next measure pass.
        int width = Utils.convertMillisecondsToPx(mDurationMillis, getContext()) - mDividerWidth;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY));
        layoutVisibleArea();
    }

    private void initIfNeeded() {
        if (sItemPadding != -1) {
            return;
        }
        sItemPadding = getContext().getResources().getDimensionPixelOffset(R.dimen.epg_show_margin);
    }

    /**
     * @param duration duration in millis
     */
    public void setDuration(final long duration) {
        // Only stores the value; this setter does not itself request a new layout.
        mDurationMillis = duration;
    }

    public void setIsFirstRun(boolean isFirstRun) {
        this.isFirstRun = isFirstRun;
    }

    public void setChannelSubscribed(boolean channelSubscribed) {
        isChannelSubscribed = channelSubscribed;
    }

    public void setCatchUpTvAvailable(boolean catchUpTvAvailable) {
        isCatchUpTvAvailable = catchUpTvAvailable;
    }

    public void setRestartTvAvailable(boolean restartTvAvailable) {
        isRestartTvAvailable = restartTvAvailable;
    }

    public void setDvrIconResId(int dvrIconResId) {
        this.dvrIconResId = dvrIconResId;
        // A resource id of 0 clears the bitmap, and onDraw then skips the DVR icon; any other id
        // is rendered into a bitmap at once.
        if (dvrIconResId != 0) {
            this.mDrawableDvr = BitmapUtils.getBitmapFromVectorDrawable(getContext(), dvrIconResId);
        } else {
            this.mDrawableDvr=null;
        }
    }

    public void layoutVisibleArea() {
        final int leftPadding;
        // Shift only when the cell starts left of the parent's origin, still shows part of itself,
        // and the text plus padding on both sides fits inside it. Example with sItemPadding 10 and
        // text 150 wide in a 400 px cell: at left -100 the padding is min(110, 240) = 110, so the
        // text sits 10 px inside the visible edge; at left -300 it is min(310, 240) = 240, which
        // pins the text to the cell's end.
        if (getLeft() < 0 && getLeft() + getWidth() > 0 && mTextWidth + 2 * sItemPadding < getWidth()) {
            leftPadding = Math.min(-getLeft() + sItemPadding, getWidth() - sItemPadding - mTextWidth);
        } else {
            // Fully visible, fully hidden or too narrow cells keep the plain shared margin.
            leftPadding = sItemPadding;
        }

        // no update needed
        if (leftPadding == getPaddingStart()) {
            return;
        }

        // setPaddingRelative triggers requestLayout which we want to avoid, so we set a flag here
        mPreventParentRelayout = true;
        // The icons start at getPaddingLeft, so in left-to-right layout they shift along with the
        // text.
        setPaddingRelative(leftPadding, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
        // Cleared right away so layout requests caused by any other change still propagate.
        mPreventParentRelayout = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawNewIcon(canvas);
        drawRestartIcon(canvas);
        if(mDrawableDvr != null) {
            drawDvrIcon(canvas);
        }
    }

    @Override
    public void requestLayout() {
        // Swallows requests only during the flagged padding change; otherwise behaves as the base
        // view.
        if (mPreventParentRelayout) {
            return;
        }

        super.requestLayout();
    }

    private void drawNewIcon(Canvas canvas) {
        if (!isFirstRun) {
            return;
        }

        // Full opacity (255) for a subscribed channel, 76 of 255 (about 30 percent) otherwise; all
        // three icons use this rule.
        mAlphaPaint.setAlpha(isChannelSubscribed ? 255 : 76);
        // The icon's bottom sits mIconBottomPadding above the view's bottom edge.
        canvas.drawBitmap(mDrawableNew, getPaddingLeft(), getHeight() - mIconNewHeight - mIconBottomPadding, mAlphaPaint);

    }

    private void drawRestartIcon(Canvas canvas){
        mAlphaPaint.setAlpha(isChannelSubscribed ? 255 : 76);
        // One restart icon covers both catch-up and restart availability.
        if (isCatchUpTvAvailable || isRestartTvAvailable) {
            if(isFirstRun) {
                // Placed after the new icon's width plus the gap between icons.
                canvas.drawBitmap(mDrawableRestart, getPaddingLeft() + mIconNewWidht + mIconsLeftPadding, getHeight() - mIconRestartHeight - mIconBottomPadding, mAlphaPaint);
            } else {
                canvas.drawBitmap(mDrawableRestart, getPaddingLeft(), getHeight() - mIconRestartHeight - mIconBottomPadding, mAlphaPaint);
            }
        }
    }

    /**
     * x starts at the left padding and moves past each icon drawn before it plus the gap. For
     * example, with padding 10, new width 30, restart width 20 and gap 5, and both earlier icons
     * shown, it lands at 10 + 35 + 25 = 70.
     */
    private void drawDvrIcon(Canvas canvas) {

        float leftPos = getPaddingLeft();

        this.mAlphaPaint.setAlpha(this.isChannelSubscribed ? 255 : 76);

        if (this.isFirstRun) {
            leftPos += this.mIconNewWidht + mIconsLeftPadding;
        }

        if(isCatchUpTvAvailable || isRestartTvAvailable) {
            leftPos += mIconRestartWidth + mIconsLeftPadding;
        }

        // The vertical position uses the restart icon's height, so both icons share a bottom line.
        canvas.drawBitmap(this.mDrawableDvr, leftPos, getHeight() - this.mIconRestartHeight - mIconBottomPadding, this.mAlphaPaint);
    }
}
