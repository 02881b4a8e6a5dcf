/*
 * Builds an EPGView in a Robolectric activity with a fixed clock and a timeline adapter over 48
 * half-hour slots. It lays the view out at 1080 by 1920 and checks the time the view's subject
 * reports in three cases: when the view opens, after scrollToDate, and after the timeline scrolls
 * by the pixel width of half an hour. Layout runs again after the programmatic jump so the
 * recycler's visible positions reflect it.
 */
package com.rentaria.elevate.mobile.genericEpg.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.genericEpg.adapter.GenericTimelineAdapter;
import com.rentaria.elevate.mobile.genericEpg.utils.Utils;
import com.rentaria.elevate.mobile.ui.live_tv.TimelineViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * TV guide: the grid opens at "now", a picked date brings its time to the left edge, and
 * scrolling the timeline moves the time of the guide and every channel row by the same amount.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EPGViewTest {

    /**
     * A fixed epoch time makes every slot boundary predictable.
     */
    private static final long START = 1_700_000_000_000L;
    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);

    @Test
    public void timelinePositionGivesTheTimeOfTheGuide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Long> slots = new ArrayList<>();
        // 48 slots of 30 minutes cover 24 hours from START.
        for (int i = 0; i < 48; i++) {
            slots.add(START + i * 30 * MINUTE);
        }
        EPGView epgView = new EPGView(activity);
        // The clock gives now as START + 70 minutes, which falls in slot 2 (minutes 60 to 90).
        epgView.setITime(() -> START + 70 * MINUTE);
        epgView.initViews();
        epgView.setTimelineAdapter(new GenericTimelineAdapter(slots) {
            @Override
            public RecyclerView.ViewHolder setViewHolder(ViewGroup parent) {
                return new TimelineViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.timeline_item, parent, false));
            }

            @Override
            public void onBindData(RecyclerView.ViewHolder holder, int position) {
                ((TimelineViewHolder) holder).timeView.setText(String.valueOf(getItem(position)));
            }
        });
        layout(epgView);
        // The one-minute tolerance covers rounding between pixels and milliseconds.
        assertEquals(START + 70 * MINUTE, epgView.getSubject().getCurrentTime(), MINUTE);

        // 315 minutes is slot 10 (minutes 300 to 330) plus 15 minutes, so slot 10 becomes the
        // first visible item.
        epgView.scrollToDate(START + 315 * MINUTE);
        layout(epgView);
        LinearLayoutManager timeline = (LinearLayoutManager) epgView.getTimelineRecyclerView().getLayoutManager();
        assertEquals(10, timeline.findFirstVisibleItemPosition());
        assertEquals(START + 315 * MINUTE, epgView.getSubject().getCurrentTime(), MINUTE);

        // Scrolling by the pixel width of 30 minutes moves the time from 315 to 345 minutes.
        int halfHourPx = Utils.convertMillisecondsToPx(30 * MINUTE, activity);
        epgView.getTimelineRecyclerView().scrollBy(halfHourPx, 0);
        assertEquals(START + 345 * MINUTE, epgView.getSubject().getCurrentTime(), MINUTE);
        // The rows are handed the same pixels as the timeline.
        assertEquals(halfHourPx, epgView.getSubject().getState());
    }

    /**
     * Exact measure specs fix the view's size, so pixel-to-time conversion and visible positions
     * are the same on every run.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
