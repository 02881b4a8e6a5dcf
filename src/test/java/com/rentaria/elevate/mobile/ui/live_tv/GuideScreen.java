/*
 * Wraps the main activity to drive the TV guide in Robolectric tests. It opens the guide from the
 * drawer, reads channels from the channel column's adapter and programmes from each row's adapter,
 * and sends touch events through the root view. Each grid child is itself a RecyclerView of
 * programme cells, one per channel. Rows are therefore addressed by index among the children
 * currently laid out.
 */
package com.rentaria.elevate.mobile.ui.live_tv;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.genericEpg.adapter.GenericProgramsAdapter;
import com.rentaria.elevate.mobile.ui.live_tv.adapters.ChannelListAdapter;
import com.rentaria.elevate.mobile.ui.live_tv.model.AdvTvProgramModel;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The TV guide as a user sees it on the main screen: opened from the drawer, read row by row, and
 * touched with a finger (the guide tells taps from scrolls by the touch events themselves).
 */
public final class GuideScreen {

    /**
     * Every query looks views up again through this activity, so results follow whatever the guide
     * shows at that moment.
     */
    private final MainActivity mMain;

    private GuideScreen(MainActivity main) {
        mMain = main;
    }

    /**
     * Picks "TV Guide" in the drawer and waits until every channel row shows its programmes.
     */
    public static GuideScreen open(MainActivity main) throws InterruptedException {
        // pick clicks every drawer row showing the label, and does nothing if no such row is laid
        // out yet.
        pick(main, R.string.drawer_item_live_tv);
        GuideScreen guide = new GuideScreen(main);
        // Waits until the grid has one row per channel and the last row has programmes; the limit
        // is larger than the other waits because the whole guide must load.
        assertTrue("guide shown", StartApp.runUntil(() -> guide.grid() != null
                && guide.grid().getChildCount() > 0 && guide.grid().getChildCount() == guide.channels().size()
                && !guide.programs(guide.grid().getChildCount() - 1).isEmpty(), 30));
        return guide;
    }

    /**
     * Picks the drawer item with the given label.
     */
    public static void pick(MainActivity main, int label) {
        RecyclerView drawer = main.findViewById(R.id.rv_drawer_content);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            // It neither waits nor stops at the first match.
            if (StartApp.visibleTexts(drawer.getChildAt(i)).contains(main.getString(label))) {
                drawer.getChildAt(i).performClick();
            }
        }
    }

    public RecyclerView grid() {
        return mMain.findViewById(R.id.epg_grid);
    }

    public RecyclerView channelColumn() {
        return mMain.findViewById(R.id.epg_channels);
    }

    /**
     * The channels of the guide, in their rows' order.
     */
    public List<UserChannelInfo> channels() {
        RecyclerView column = channelColumn();
        // Before the guide is shown the column is null, which gives an empty list instead of an
        // error.
        return column == null ? new ArrayList<>() : ((ChannelListAdapter) column.getAdapter()).getData();
    }

    public List<String> channelIds() {
        List<String> ids = new ArrayList<>();
        for (UserChannelInfo channel : channels()) {
            ids.add(channel.channelId);
        }
        return ids;
    }

    /**
     * The programmes loaded in the given (shown) row.
     */
    @SuppressWarnings("unchecked")
    public List<AdvTvProgramModel> programs(int row) {
        // row is a child index in the grid, so only rows laid out on screen can be read; a missing
        // row, or an adapter without items yet, gives an empty list.
        RecyclerView programs = (RecyclerView) grid().getChildAt(row);
        List<AdvTvProgramModel> items = programs == null ? null
                : ((GenericProgramsAdapter<AdvTvProgramModel>) programs.getAdapter()).getItems();
        return items == null ? new ArrayList<>() : items;
    }

    /**
     * The cell shown at the guide's left edge in the given row.
     */
    public View firstShownCell(int row) {
        RecyclerView programs = (RecyclerView) grid().getChildAt(row);
        for (int i = 0; i < programs.getChildCount(); i++) {
            // Cells scrolled past the left edge have a right edge at or below 0, so the first cell
            // reaching past 0 is the one at the edge; for example, right edges -40 and 120 pick
            // the second.
            if (programs.getChildAt(i).getRight() > 0) {
                return programs.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The programme of a cell of the given row.
     */
    @SuppressWarnings("unchecked")
    public AdvTvProgramModel programOf(int row, View cell) {
        RecyclerView programs = (RecyclerView) grid().getChildAt(row);
        // getChildAdapterPosition maps the cell back to its adapter index, so the programme
        // matches the cell even after the row has scrolled.
        return ((GenericProgramsAdapter<AdvTvProgramModel>) programs.getAdapter()).getItem(programs.getChildAdapterPosition(cell));
    }

    /**
     * A finger tap in the middle of the part of the view that is on screen.
     */
    public static void tap(View view) {
        Rect shown = new Rect();
        // Only the visible part counts, so a half-hidden cell is tapped in the middle of its shown
        // part, in coordinates that fit a dispatch from the root.
        view.getGlobalVisibleRect(shown);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 80 ms apart with no move between them, so the guide reads
        // a tap rather than a scroll.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0);
        MotionEvent up = MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, shown.centerX(), shown.centerY(), 0);
        // Sent from the root, so every parent on the way gets the chance to intercept, as with a
        // real finger.
        view.getRootView().dispatchTouchEvent(down);
        view.getRootView().dispatchTouchEvent(up);
        // obtain takes events from a pool, so they are handed back once dispatched.
        down.recycle();
        up.recycle();
    }
}
