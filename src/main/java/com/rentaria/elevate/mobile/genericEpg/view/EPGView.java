/*
 * initViews builds the Subject and the layout managers. It must run after setITime and before
 * setEpgAdapter and setTimelineAdapter, because those read the clock and pass the Subject on. Time
 * flows out of the timeline: readTimelineTime turns its first slot's position and hidden pixels
 * into a time, onTimelineScrolled stores it in the Subject, and scrollToDate sets it directly and
 * rebinds the rows. The two vertical lists copy each other's dy through VerticalScrollListener,
 * guarded by one shared flag. Touch interception tracks one gesture at a time in the down and drag
 * fields.
 */
package com.rentaria.elevate.mobile.genericEpg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.genericEpg.ITime;
import com.rentaria.elevate.mobile.genericEpg.adapter.GenericEpgAdapter;
import com.rentaria.elevate.mobile.genericEpg.adapter.GenericTimelineAdapter;
import com.rentaria.elevate.mobile.genericEpg.listener.EpgScrollStateListener;
import com.rentaria.elevate.mobile.genericEpg.observable.Subject;
import com.rentaria.elevate.mobile.genericEpg.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide grid: a timeline of half-hour slots over the channel rows, with the channel column at
 * the start. The timeline is what scrolls in time: each horizontal scroll of it is handed to the
 * Subject, which scrolls every channel row by the same pixels and keeps the time at the left edge.
 * Horizontal drags on the grid are passed to the timeline, so they scroll everything in step. The
 * channel column and the grid scroll vertically together.
 */
public class EPGView extends LinearLayout {

    private static final String TAG = ApplicationUtils.getTag(EPGView.class);

    private final RecyclerView mTimelineRecyclerView;
    private final RecyclerView mChannelsRecyclerView;
    private final RecyclerView mEpgRecyclerView;
    /**
     * The sideways travel in pixels a drag on the grid must exceed before it counts as horizontal.
     */
    private final int mTouchSlop;

    private LinearLayoutManager mTimelineLayoutManager;
    private LinearLayoutManager mChannelsLayoutManager;
    private LinearLayoutManager mEpgLayoutManager;

    private ITime mITime;
    private Subject mSubject;
    private GenericEpgAdapter mEpgAdapter;
    private GenericTimelineAdapter mTimelineAdapter;
    /**
     * Both listeners are optional; every use checks for null.
     */
    private EpgScrollStateListener mEpgGridScrollListener;
    private EpgScrollStateListener mTimelineScrollListener;

    /**
     * Set while one vertical list follows the other, so the follower does not drive it back.
     */
    private boolean mSyncingVerticalScroll;

    /**
     * Per-gesture state, reset on ACTION_DOWN in onInterceptTouchEvent. mHorizontalDrag stays true
     * from the takeover until ACTION_UP or ACTION_CANCEL reaches onTouchEvent.
     */
    private float mDownX;
    private float mDownY;
    private boolean mDownOnGrid;
    private boolean mHorizontalDrag;

    public EPGView(Context context) {
        this(context, null);
    }

    public EPGView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EPGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Attaches the layout's children to this view so the lookups below find them; the layout
        // must hold views with these three ids.
        LayoutInflater.from(context).inflate(R.layout.view_epg_grid, this, true);
        mTimelineRecyclerView = findViewById(R.id.epg_timeline);
        mChannelsRecyclerView = findViewById(R.id.epg_channels);
        mEpgRecyclerView = findViewById(R.id.epg_grid);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The clock that gives "now"; set before initViews.
     */
    public void setITime(ITime iTime) {
        mITime = iTime;
    }

    /**
     * Sets up the lists and the Subject the rows share; call once before the adapters are set.
     */
    public void initViews() {
        mSubject = new Subject();
        // Reads mITime, so setITime must come first; a null clock fails here.
        mSubject.setSystemTime(mITime.getSystemTime());

        mTimelineLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mChannelsLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mEpgLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mTimelineRecyclerView.setLayoutManager(mTimelineLayoutManager);
        mChannelsRecyclerView.setLayoutManager(mChannelsLayoutManager);
        mEpgRecyclerView.setLayoutManager(mEpgLayoutManager);

        // Every scroll of the timeline, by the user or by code, goes through onTimelineScrolled,
        // which moves the rows.
        mTimelineRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onTimelineScrolled(dx);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mTimelineScrollListener != null) {
                    mTimelineScrollListener.onScrollStateChanged(newState);
                }
            }
        });
        // Each list drives the other. The shared mSyncingVerticalScroll flag stops the follower's
        // own onScrolled from sending the dy back.
        mEpgRecyclerView.addOnScrollListener(new VerticalScrollListener(mChannelsRecyclerView));
        mChannelsRecyclerView.addOnScrollListener(new VerticalScrollListener(mEpgRecyclerView));
    }

    public void setEpgAdapter(GenericEpgAdapter epgAdapter) {
        mEpgAdapter = epgAdapter;
        // The Subject is handed over before setAdapter so that rows created in the first layout
        // receive it; called before initViews, this passes null.
        mEpgAdapter.setSubject(mSubject);
        mEpgRecyclerView.setAdapter(epgAdapter);
    }

    /**
     * Sets the timeline slots and shows the current time at the left edge.
     */
    public void setTimelineAdapter(GenericTimelineAdapter timelineAdapter) {
        mTimelineAdapter = timelineAdapter;
        mTimelineRecyclerView.setAdapter(timelineAdapter);
        // While the timeline is still unmeasured (width 0), scrollToDate skips its end clamp.
        scrollToDate(mITime.getSystemTime());
    }

    /**
     * Brings the given time to the left edge of the timeline and of every channel row. Times
     * outside the timeline go to its first or last slot.
     */
    public void scrollToDate(long time) {
        if (mTimelineAdapter == null || mTimelineAdapter.getItemCount() == 0) {
            return;
        }
        // Refreshes the system time held by the Subject from the clock on every jump.
        mSubject.setSystemTime(mITime.getSystemTime());
        List<Long> slots = mTimelineAdapter.getList();
        // Times before the first slot move to its start.
        long target = Math.max(time, slots.get(0));
        int width = mTimelineRecyclerView.getWidth();
        if (width > 0 && slots.size() > 1) {
            // The timeline cannot scroll past its end, so the latest time at its left edge is its
            // end less the width it shows.
            long end = slots.get(slots.size() - 1) + (slots.get(1) - slots.get(0));
            target = Math.max(slots.get(0), Math.min(target, end - Utils.convertPxToMilliseconds(width, getContext())));
        }
        int position = Utils.getInitialPositionInTimelineList(target, new ArrayList<>(slots));
        Log.d(TAG, "scrollToDate " + time + " -> slot " + position);

        // Stops any running fling first, so it cannot carry the timeline away from the jump.
        mTimelineRecyclerView.stopScroll();
        // The negative offset moves the part of the slot before the target out of view: a target
        // 10 minutes into a slot shifts it left by 10 minutes' worth of pixels.
        mTimelineLayoutManager.scrollToPositionWithOffset(position,
                -Utils.convertMillisecondsToPx(target - slots.get(position), getContext()));
        // Set before the layout runs, so the dx 0 onScrolled that follows the jump finds the rows
        // already at this time and does not place them again.
        mSubject.setCurrentTime(target);
        if (mEpgAdapter != null) {
            mEpgAdapter.notifyDataSetChanged();
        }
        // The jump ends where a scroll of the timeline would come to rest, so it is reported as
        // one (the guide loads the programs of the time shown then).
        if (mTimelineScrollListener != null) {
            mTimelineScrollListener.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    /**
     * Shows the channel at the given position at the top of the grid.
     */
    public void scrollToChannel(int position) {
        // Both lists get the same position and offset so that each channel name stays beside its
        // row.
        mChannelsLayoutManager.scrollToPositionWithOffset(position, 0);
        mEpgLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Moves the grid below a bar of the given height that lies over its top.
     */
    public void setTopScreenMargin(int margin) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Applied only when the parent gives margin params and the value differs, so repeated
        // calls with the same margin do not request a layout.
        if (params instanceof MarginLayoutParams && ((MarginLayoutParams) params).topMargin != margin) {
            ((MarginLayoutParams) params).topMargin = margin;
            setLayoutParams(params);
        }
    }

    public void setEpgGridScrollListener(EpgScrollStateListener listener) {
        mEpgGridScrollListener = listener;
    }

    public void setTimelineScrollListener(EpgScrollStateListener listener) {
        mTimelineScrollListener = listener;
    }

    public RecyclerView getChannelsRecyclerView() {
        return mChannelsRecyclerView;
    }

    public RecyclerView getEPGRecyclerView() {
        return mEpgRecyclerView;
    }

    public RecyclerView getTimelineRecyclerView() {
        return mTimelineRecyclerView;
    }

    public LinearLayoutManager getChannelListLayoutManager() {
        return mChannelsLayoutManager;
    }

    public Subject getSubject() {
        return mSubject;
    }

    /**
     * Moves the rows by the timeline's scroll and records the time now at the left edge. A layout
     * of the timeline (dx 0) that shows another time than the rows, e.g. a jump past the end that
     * the timeline could not follow, places the rows again.
     */
    private void onTimelineScrolled(int dx) {
        long time = readTimelineTime();
        if (dx != 0) {
            // On a real scroll the time is stored first, then the pixel delta is passed on so the
            // rows scroll by the same amount.
            mSubject.setCurrentTime(time);
            mSubject.setState(dx);
        } else if (Math.abs(Utils.convertMillisecondsToPx(time - mSubject.getCurrentTime(), getContext())) > 1) {
            mSubject.setCurrentTime(time);
            // Posted, so the rebind runs after the timeline's current scroll or layout callback
            // has finished.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mEpgAdapter != null) {
                        mEpgAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        if (mTimelineScrollListener != null) {
            mTimelineScrollListener.onScrolled();
        }
    }

    /**
     * The time at the left edge of the timeline: the start of its first laid out slot plus the
     * part of that slot scrolled out.
     */
    private long readTimelineTime() {
        // Child 0 is the leftmost slot laid out; when none is laid out yet, the stored time is
        // kept.
        View first = mTimelineLayoutManager.getChildAt(0);
        if (first == null || mTimelineAdapter == null) {
            return mSubject.getCurrentTime();
        }
        int position = mTimelineLayoutManager.getPosition(first);
        // Pixels of that slot left of the padding edge: padding 0 and a left edge at -90 give 90
        // px, which are converted back to time and added to the slot's start.
        int hiddenPx = mTimelineRecyclerView.getPaddingLeft() - mTimelineLayoutManager.getDecoratedLeft(first);
        return mTimelineAdapter.getItem(position) + Utils.convertPxToMilliseconds(hiddenPx, getContext());
    }

    /**
     * Takes over a gesture on the grid once it moves more sideways than up or down, so it can be
     * handed to the timeline. Vertical gestures stay with the grid, which then keeps them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mHorizontalDrag = false;
                // Only gestures that start over the grid can be taken over; drags on the timeline
                // or the channel column are left alone.
                mDownOnGrid = isOverGrid(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float distanceX = Math.abs(event.getX() - mDownX);
                float distanceY = Math.abs(event.getY() - mDownY);
                // With a slop of 16 px, a move 20 px sideways and 10 px down is taken over, while
                // 20 px sideways and 25 px down stays with the grid.
                if (mDownOnGrid && distanceX > mTouchSlop && distanceX > distanceY) {
                    mHorizontalDrag = true;
                    // The timeline gets the gesture from its start, so it measures the drag and
                    // the fling speed as if it had been touched itself.
                    MotionEvent down = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                            MotionEvent.ACTION_DOWN, mDownX, mDownY, 0);
                    mTimelineRecyclerView.onTouchEvent(down);
                    // An event obtained here is recycled after use to return it to the pool.
                    down.recycle();
                    // The current move is passed on as well, so the first step of the drag is not
                    // lost. Returning true sends the rest of the gesture to onTouchEvent and gives
                    // the grid ACTION_CANCEL.
                    mTimelineRecyclerView.onTouchEvent(event);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false when no takeover is under way, so events not taken from the grid are not
        // consumed here.
        if (!mHorizontalDrag) {
            return false;
        }
        mTimelineRecyclerView.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mHorizontalDrag = false;
        }
        return true;
    }

    private boolean isOverGrid(MotionEvent event) {
        View gridParent = (View) mEpgRecyclerView.getParent();
        // Converts from this view's coordinates to the grid's by subtracting the parent's offset
        // and the grid's own, which requires the grid's parent to be a direct child of this view.
        float x = event.getX() - gridParent.getLeft() - mEpgRecyclerView.getLeft();
        float y = event.getY() - gridParent.getTop() - mEpgRecyclerView.getTop();
        return x >= 0 && y >= 0 && x < mEpgRecyclerView.getWidth() && y < mEpgRecyclerView.getHeight();
    }

    /**
     * Makes the other vertical list follow this one and reports the grid's scrolling.
     */
    private class VerticalScrollListener extends RecyclerView.OnScrollListener {
        private final RecyclerView mFollower;

        VerticalScrollListener(RecyclerView follower) {
            mFollower = follower;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // A dy of 0, from a horizontal move or a layout, is not copied.
            if (dy != 0 && !mSyncingVerticalScroll) {
                mSyncingVerticalScroll = true;
                mFollower.scrollBy(0, dy);
                mSyncingVerticalScroll = false;
            }
            // Reported for both lists, including the follower's own scroll, so the listener can
            // receive two calls for one move.
            if (mEpgGridScrollListener != null) {
                mEpgGridScrollListener.onScrolled();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (mEpgGridScrollListener != null) {
                mEpgGridScrollListener.onScrollStateChanged(newState);
            }
        }
    }
}
