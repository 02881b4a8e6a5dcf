/*
 * A text view that animates its height between the line limit it had after inflation and the full
 * height of its text. expand measures both heights, lifts the line limit, and steps the layout
 * height through an animator, then resets the height to WRAP_CONTENT. collapse animates back to
 * the stored collapsed height and restores the line limit at the end. The expanded and animating
 * flags gate both calls, so only one animation runs at a time and a call in the wrong state
 * returns false. A listener is told about each finished expand or collapse.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.rentaria.elevate.mobile.R;

public class ExpandableTextView extends OpenSansTextView {

    /**
     * In milliseconds; used when the styled attribute at index 0 is absent.
     */
    private static final int DEFAULT_ANIMATION_DURATION = 300;
    /**
     * The line limit is captured once in the constructor, after the XML attributes are applied,
     * and restored on every collapse.
     */
    private final int maxLines;
    private long animationDuration;
    private TimeInterpolator expandInterpolator;
    private TimeInterpolator collapseInterpolator;

    /**
     * The height measured with the original line limit just before expanding; collapse animates
     * back to this value as it was measured at that time.
     */
    private int collapsedHeight;
    /**
     * True from the start of an animation until its end callback; expand and collapse refuse to
     * start while it is set.
     */
    private boolean animating;
    private boolean expanded;

    private OnExpandListener onExpandListener;
    /**
     * Set to this view at the start of expand and collapse, so the end callbacks can pass it to
     * the listener.
     */
    private ExpandableTextView view;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyler) {
        super(context, attrs, defStyler);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView, defStyler, 0);
        animationDuration = a.getInt(0, DEFAULT_ANIMATION_DURATION);
        a.recycle();

        maxLines = getMaxLines();

        expandInterpolator = new AccelerateDecelerateInterpolator();
        collapseInterpolator = new AccelerateDecelerateInterpolator();


    }

    public boolean toggle() {
        // Returns whether an animation was started, and false when one is already running.
        return expanded ? collapse() : expand();
    }

    public boolean expand() {
        view = this;
        // getMaxLines returns -1 when the limit is not set as a line count, and in that case no
        // animation ever starts.
        if (!expanded && !animating && maxLines >= 0) {
            animating = true;

            // Re-measures at the current width with unbounded height, so the measured height is
            // the natural height at the collapsed line limit rather than a height fixed by the
            // layout.
            int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measure(widthSpec, heightSpec);

            collapsedHeight = getMeasuredHeight();

            // show expanded TextView and measure it
            setMaxLines(Integer.MAX_VALUE);
            // The same width and unbounded height again, now with no line limit, gives the full
            // text height. Ignoring padding, 3 lines of 60 px collapsed and 10 lines expanded make
            // the animator run from 180 to 600.
            measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            );

            // animate height of TextView
            ValueAnimator animator = ValueAnimator.ofInt(collapsedHeight, getMeasuredHeight());

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    // Each frame fixes the layout height to the animated value, which requests a
                    // new layout.
                    layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                    setLayoutParams(layoutParams);
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // set TextView's height to WRAP_CONTENT to enable re-sizing
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(layoutParams);

                    // The state flips only when the animation ends, so expand or collapse calls
                    // made during the animation are refused.
                    expanded = true;
                    animating = false;

                    // notify listener
                    if (onExpandListener != null) {
                        onExpandListener.onExpand(view);
                    }
                }
            });

            animator.setInterpolator(expandInterpolator);
            animator.setDuration(animationDuration).start();

            return true;
        }

        return false;
    }

    public boolean collapse() {
        view = this;
        if (expanded && !animating && maxLines >= 0) {
            animating = true;

            // Starts from the current expanded height. The line limit stays lifted until the end,
            // so the text is not cut off while the view shrinks.
            int height = getMeasuredHeight();

            ValueAnimator animator = ValueAnimator.ofInt(height, collapsedHeight);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                    setLayoutParams(layoutParams);
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // Set it back to where it was before we expanded
                    setMaxLines(maxLines);

                    // set TextView's height to WRAP_CONTENT to enable re-sizing
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(layoutParams);

                    expanded = false;
                    animating = false;

                    // notify listener
                    if (onExpandListener != null) {
                        onExpandListener.onCollapse(view);
                    }
                }
            });

            animator.setInterpolator(collapseInterpolator);
            animator.setDuration(animationDuration).start();

            return true;
        }

        return false;
    }

    /**
     * Collapse the text view without animation
     */

    public void collapseWithoutAnimation() {
        // Restores the original line limit and lets the height follow the content again, in
        // whatever state the view was in.
        this.setMaxLines(maxLines);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);

        expanded = false;
        animating = false;

        if (onExpandListener != null) {
            // The listener receives this view even if expand or collapse has not run yet.
            onExpandListener.onCollapse(this);
        }
    }


    /**
     * Checks only the last laid-out line; with maxLines 3 and longer text, line index 2 holds the
     * ellipsis count. Returns false before the first layout, when getLayout is null, and a count
     * above zero needs an ellipsize mode to be set.
     */
    public boolean isEllipsized() {
        boolean ellipsized = false;
        Layout layout = getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0) {
                int ellipsisCount = layout.getEllipsisCount(lines - 1);
                if (ellipsisCount > 0) {
                    ellipsized = true;
                }
            }
        }
        return ellipsized;
    }

    public void setAnimationDuration(long duration) {
        this.animationDuration = duration;
    }

    public void setOnExpandListener(OnExpandListener onExpandListener) {
        this.onExpandListener = onExpandListener;
    }

    public OnExpandListener getOnExpandListener() {
        return onExpandListener;
    }

    /**
     * Both directions get the same interpolator instance.
     */
    public void setInterpolator(TimeInterpolator interpolator) {
        this.expandInterpolator = interpolator;
        this.collapseInterpolator = interpolator;
    }

    public void setExpandInterpolator(TimeInterpolator interpolator) {
        this.expandInterpolator = interpolator;
    }

    public TimeInterpolator getExpandInterpolator() {
        return expandInterpolator;
    }

    public void setCollapseInterpolator(TimeInterpolator interpolator) {
        this.collapseInterpolator = interpolator;
    }

    public TimeInterpolator getCollapseInterpolator() {
        return collapseInterpolator;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * The callbacks run from the animator's end listener, after the height is back to WRAP_CONTENT
     * and the flags are updated; collapseWithoutAnimation also calls onCollapse.
     */
    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);

        void onCollapse(ExpandableTextView view);
    }
}
