package com.rentaria.elevate.mobile.ui.dvr.view.widget.holder;

import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;

/**
 * Listener for DVR Recording item click events.
 */
public interface OnDvrItemClickListener {
    /**
     * Fires when the recordings tab is selected.
     */
    void onRecordingsClick();

    /**
     * Fires when the schedules tab is selected.
     */
    void onSchedulesClick();

    /**
     * Fires when the modify-series button is clicked; it is wired only when that button exists in
     * the layout.
     */
    void onModifySeriesClick();

    /**
     * Fires when a video is requested from play button in a recording/schedule list item
     * @param userRecordingInfo The recording to be played
     */
    void onPlayClick(UserRecordingInfo userRecordingInfo, long progress);

    /**
     * Fires when a recording/tvEvent item is selected from a recording/schedule list view.
     *
     * @param userRecordingInfo The selected recording.
     */
    void onRecordingClick(UserRecordingInfo userRecordingInfo);

    /**
     * Fires when a schedule item is selected from a recording/schedule list view.
     *
     * @param userRecordingInfo The selected schedule.
     */
    void onScheduleClick(UserRecordingInfo userRecordingInfo);
}
