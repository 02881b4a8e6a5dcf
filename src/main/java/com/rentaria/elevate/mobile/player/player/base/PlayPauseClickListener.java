/*
 * Routes a button tap through FragmentBasePlayer. The adapter's isPlaying picks the branch, and
 * the fragment does the actual pause or resume. Only the pause branch writes to the shared
 * bookmark from BookMarkUtils, and it stores the adapter's absolute position there.
 */
package com.rentaria.elevate.mobile.player.player.base;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;

/**
 * The play/pause button of the player: pauses a playing stream, keeping the paused position in
 * the current bookmark, and resumes a paused one.
 */
public class PlayPauseClickListener {

    private static final String TAG = ApplicationUtils.getTag(PlayPauseClickListener.class);

    private final FragmentBasePlayer mBasePlayer;

    public PlayPauseClickListener(FragmentBasePlayer basePlayer) {
        mBasePlayer = basePlayer;
    }

    public void onClick() {
        PlayerAdapter playerAdapter = mBasePlayer.getPlayerAdapter();
        if (playerAdapter.isPlaying()) {
            Log.d(TAG, "pause");
            mBasePlayer.pauseStream();
            // The position is read after pauseStream, so it is the point where playback stopped.
            // The fragment must still be attached to an activity when the tap arrives, since
            // getActivity is dereferenced here.
            BookMarkUtils.getInstance(mBasePlayer.getActivity().getApplicationContext()).getBookMark()
                    .updatePausedTimestamp(playerAdapter.getAbsolutePositionMs());
        } else {
            Log.d(TAG, "resume");
            mBasePlayer.resumeStream();
        }
    }
}
