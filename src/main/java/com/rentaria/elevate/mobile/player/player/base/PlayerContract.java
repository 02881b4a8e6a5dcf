/*
 * Pairs a passive View, which plays streams and shows screens, with a Presenter that resolves
 * assets and their streams. Both are generic in the same asset type T, so a view and a presenter
 * built for one kind of asset fit together. The presenter hands a resolved stream to the view
 * through startStreaming, and presenter methods such as updateConfig and goPreviousProgram take
 * player positions in milliseconds.
 */
package com.rentaria.elevate.mobile.player.player.base;

import com.rentaria.elevate.mobile.player.player.exo.ExoPlayerError;

/**
 * MVP contract of the player screens; T is the asset being played (a programme, a recording or a
 * VOD item).
 */
public interface PlayerContract {

    /**
     * Implemented by the player screen. Every method here is a command that comes from the
     * presenter side.
     */
    interface View<T> {

        /**
         * Hands the stream that the presenter resolved to the player.
         */
        void startStreaming(String streamingUrl, String channelId, String eventId, String licenseUrl,
                            long seekPlayerPosition, boolean pauseAfterOpen, long serverTime,
                            long eventStartTime, boolean isPlayerLimitTimeShiftTV);

        /**
         * Has the same arguments as PlayerAdapter.updateStreamUrl, so an implementation can pass
         * them on unchanged.
         */
        void updateStreamUrl(String url, long eventStartTime);

        void stopStreaming();

        void displayLoading();

        void displayError();

        void displayPlayerError(ExoPlayerError error);

        void updateOSD(T asset);

        void updateUi(T asset);

        void showPlaybackResumedDialog();

        void showUnPausedDialogAvailable();

        void showCatchUpIsNotAvailable();

        void showRestartTvIsUnAvailable(boolean isRestartWhatYouWatchAvailable);

        void showLiveOSD(T asset);

        void showRestartOSD(T asset);

        void goNextProgram(T asset);

        void goPreviousProgram(T asset);

        void goSelectedProgram(T asset);
    }

    /**
     * Generic in the same T as View, so PlayerErrorHandler can take a matching pair of the two.
     */
    interface Presenter<T> {

        void onViewShown();

        T getAsset();

        String getAssetId();

        /**
         * Requests the stream of the asset; invalidate drops the stream handler's cached URL first.
         */
        void prepareStream(T asset, boolean invalidate);

        void updateStream(T newAsset);

        void resumeStream();

        /**
         * Takes a position in milliseconds and a play-when-ready flag, the same flag that
         * PlayerAdapter.setPlayWhenReady accepts.
         */
        void updateConfig(long currentPlayerPositionMillis, boolean playWhenReady);

        void stop();

        void handleError(Exception error);

        /**
         * Looks the current asset up again and plays it.
         */
        void loadAsset();

        void getLiveMediaInfo(T asset);

        void getRestartMediaInfo(T asset);

        void goNextProgram();

        /**
         * Moves to the programme before the current one; the position is relative to the current
         * programme and the buffer start is wall-clock time.
         */
        void goPreviousProgram(long positionInCurrentProgram, long bufferStartTime);

        /**
         * Takes a channel id rather than an asset, unlike the other navigation calls.
         */
        void goSelectedChannel(String channelId);
    }
}
