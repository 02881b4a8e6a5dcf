/*
 * Binds one EPG program cell, a ProgramItemView, from an AdvTvProgramModel. The constructor
 * inflates the cell, injects the DVR data manager through the app component, reads the timeline
 * start once and tints the background's selected-state stroke with the brand highlight color. bind
 * sets first-run, catch-up, restart, subscription, duration and title on the view, then looks up a
 * recording by program id to choose the DVR icon. The restart and catch-up check at the top of
 * bind only writes a debug log line.
 */
package com.rentaria.elevate.mobile.ui.live_tv;

import android.content.Context;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.epg.utils.EpgDateUtils;
import com.rentaria.elevate.mobile.genericEpg.view.ProgramItemView;
import com.rentaria.elevate.mobile.ui.live_tv.model.AdvTvProgramModel;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.utils.FormatterUtils;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class ProgramsViewHolder extends RecyclerView.ViewHolder{
    private static final String TAG = ProgramsViewHolder.class.getSimpleName();

    private ProgramItemView mProgramItemView;

    @Inject
    DvrDataManager mDvrDataManager;

    private long mEpgStartMillis;

    public ProgramsViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.epg_program_item, parent, false));
        // The injector sets mDvrDataManager here, before any bind can call it.
        App.get().getAppComponent().inject(this);
        mProgramItemView = (ProgramItemView) itemView;
        // Read once when the holder is built; every later bind clips durations against this stored
        // value.
        mEpgStartMillis = EpgDateUtils.getTimelineStartTime();
        setColorState(itemView.getContext(), itemView);
    }

    public void bind(AdvTvProgramModel program) {
        // The catch-up window is in minutes; zero or more counts as a window, a negative value as
        // none.
        if (program.hasRestartPerProgramPolicy() || (program.getCatchUpAvailableWindow() >= 0)) {
            // per-program or catch-up available.
            String date = FormatterUtils.formatLiveEventDay(program.getStartTime());
            String timeFrame = FormatterUtils.formatEventTimeFrame(program.getStartTime(), program.getEndTime());
            long restartWindowTimeMillis = TimeUnit.MINUTES.toMillis(program.getCatchUpAvailableWindow());
            // Example: a 120 minute window is 7,200,000 ms; a program that started 90 minutes ago
            // gives 5,400,000 ms, which is less, so available is true.
            boolean isRestartWindowAvailable = (System.currentTimeMillis() - program.getStartTime()) < restartWindowTimeMillis;
            Log.d(TAG,"PER-PROGRAM - Channel: " + program.getChannelInfo().majorNumber
                    + " (" + date + ": " + timeFrame
                    + ") | Title: " + program.getTitle()
                    + " | restartDisabled: " + program.isRestartRestricted()
                    + " | catchUpAvailableWindow: " + program.getCatchUpAvailableWindow()
                    + " | available: " + isRestartWindowAvailable
                    + " | eventID: " + program.getProgramID());
        }

        mProgramItemView.setIsFirstRun(program.isFirstRun());
        mProgramItemView.setCatchUpTvAvailable(program.isCatchUpAvailable());
        mProgramItemView.setRestartTvAvailable(program.isRestartTvAvailable());
        mProgramItemView.setChannelSubscribed(program.getChannelInfo().isSubscribed);
        // Only the part after the timeline start counts: a 10:00 to 11:00 program with the
        // timeline starting at 10:30 gets 1,800,000 ms, and one starting after the timeline start
        // keeps its full length.
        mProgramItemView.setDuration(program.getEndTime() - Math.max(program.getStartTime(), mEpgStartMillis));
        // Blocked programs show a fixed string instead of their title.
        mProgramItemView.setText(program.isBlocked() ? itemView.getResources().getString(R.string.epg_surface_cell_title_blocked) : program.getTitle());

        // DVR icon update
        UserRecordingInfo recorded = mDvrDataManager.getRecordingByMediaId(program.getProgramID());
        // Every branch sets the icon; a recording that is neither scheduled nor in progress
        // clears it like a missing recording.
        if (recorded != null) {
            if (recorded.isSchedule()) {
                if (recorded.createBySeries) {
                    mProgramItemView.setDvrIconResId(R.drawable.all_scheduled_series_recording_icon);
                } else {
                    mProgramItemView.setDvrIconResId(R.drawable.all_scheduled_icon);
                }
            } else if (recorded.isInProgress()) {
                if (recorded.createBySeries) {
                    mProgramItemView.setDvrIconResId(R.drawable.all_series_recording_icon);
                } else {
                    mProgramItemView.setDvrIconResId(R.drawable.all_recording_icon);
                }
            } else {
                mProgramItemView.setDvrIconResId(0);
            }
        } else {
            mProgramItemView.setDvrIconResId(0);
        }
    }

    /**
     * Expects the background to be a StateListDrawable whose first child is a LayerDrawable with a
     * GradientDrawable layer for R.id.selected_drawable; any other drawable types make the casts
     * throw.
     */
    private void setColorState(Context context, View view) {
        if (context != null && view != null) {
            int color = App.get().getBrandingUtil().getThemeConfig().getHighlightColor(context);

            final StateListDrawable selector = (StateListDrawable) view.getBackground();

            DrawableContainer.DrawableContainerState dcs =
                    (DrawableContainer.DrawableContainerState) selector.getConstantState();

            // With no child states, or no matching layer, the stroke keeps the color from the
            // layout.
            if (dcs != null && dcs.getChildren() != null && dcs.getChildren().length > 0) {
                LayerDrawable selectedDrawable = (LayerDrawable) dcs.getChildren()[0];
                GradientDrawable shape = (GradientDrawable) selectedDrawable.findDrawableByLayerId(R.id.selected_drawable);
                if (shape != null) {
                    int strokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.epg_selected_item_stroke_width);
                    shape.setStroke(strokeWidth, color);
                }
            }

            view.setBackground(selector);
        }
    }
}
