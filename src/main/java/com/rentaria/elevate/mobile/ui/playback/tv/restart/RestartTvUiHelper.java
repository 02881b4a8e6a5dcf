/*
 * Wires the restart TV player controls. setupListeners themes the progress views and sets handlers
 * for close, options, volume, now airing, the jump buttons and play/pause. A shared preference
 * chooses between two jump-button behaviours. The jump handlers and showControls read the shared
 * bookmark from BookMarkUtils. isFFWDEnabled is fixed at construction and decides which progress
 * views are tinted, which restart progress view showControls shows, and whether the forward jump
 * button stays visible.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.restart;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.view.View;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.player.player.base.BasePlayerUiHelper;
import com.rentaria.elevate.mobile.player.player.base.BaseProgressHandler;
import com.rentaria.elevate.mobile.player.player.base.FragmentBasePlayer;
import com.rentaria.elevate.mobile.player.player.base.JumpButtonClickListener;
import com.rentaria.elevate.mobile.player.player.base.OsdHandler;
import com.rentaria.elevate.mobile.player.player.base.PlayerAdapter;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BaseBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.base.bookmark.RestartTvBookMark;
import com.rentaria.elevate.mobile.player.player.base.listeners.PlayClickListener;
import com.rentaria.elevate.mobile.player.player.base.skipback.RestartTvJumpButtonClickListener;
import com.rentaria.elevate.mobile.ui.playback.DialogNowAiring;
import com.rentaria.elevate.mobile.ui.playback.DialogPlayerOptions;
import com.rentaria.elevate.mobile.ui.playback.base.BaseViewHolder;
import com.rentaria.elevate.mobile.ui.playback.base.JumpExecutor;
import com.rentaria.elevate.mobile.ui.playback.base.restart.RestartTvJumpPositionReader;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.jakewharton.rxbinding3.view.RxView;

import java.util.concurrent.TimeUnit;

public class RestartTvUiHelper extends BasePlayerUiHelper<BaseViewHolder> {

    private static final String TAG = ApplicationUtils.getTag(RestartTvUiHelper.class);

    /**
     * Called when play/pause is pressed while the player is not playing.
     */
    private PlayClickListener playClickListener;
    /**
     * When false, applyTheme tints the restart progress bar and showControls hides forward jump.
     */
    private boolean isFFWDEnabled;

    public RestartTvUiHelper(FragmentBasePlayer fragmentBasePlayer,
                             BaseViewHolder viewHolder,
                             BaseProgressHandler progressHandler,
                             OsdHandler.VisibilityOverride visibilityOverride, PlayClickListener playClickListener,
                             boolean isFFWDEnabled) {
        super(fragmentBasePlayer, viewHolder, progressHandler, visibilityOverride);
        this.playClickListener = playClickListener;
        this.isFFWDEnabled = isFFWDEnabled;

    }

    @Override
    public FragmentBasePlayer getFragmentBasePlayer() {
        return super.getFragmentBasePlayer();
    }

    @Override
    public BaseViewHolder getViewHolder() {
        return super.getViewHolder();
    }

    @Override
    public OsdHandler getOsdHandler() {
        return super.getOsdHandler();
    }

    @Override
    public BaseProgressHandler getProgressHandler() {
        return super.getProgressHandler();
    }

    @Override
    public void setupListeners() {

        // The theme is applied before any listener is set, and again through updateBranding.
        applyTheme();

        // Makes the root view focusable in touch mode and gives it focus; system UI visibility
        // changes are sent to the OSD handler.
        viewHolder.getView().setFocusableInTouchMode(true);
        viewHolder.getView().requestFocus();
        viewHolder.getView().setOnSystemUiVisibilityChangeListener(getOsdHandler());

        viewHolder.getSubtitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Just send to getOsdHandler() the event to toggle the OSD (visible / invisible).
                RestartTvUiHelper.this.getOsdHandler().toggleOsdVisibility();
            }
        });

        viewHolder.getButtonClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close ends the whole hosting activity, not only the player fragment.
                getFragmentBasePlayer().getActivity().finish();
            }
        });

        viewHolder.getButtonMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the player options dialog for RESTART_TV, with the player fragment set as
                // its target fragment and request code 0.
                DialogPlayerOptions dialogPlayerOptions = DialogPlayerOptions.getInstance(ProductSubType.RESTART_TV, true);
                dialogPlayerOptions.setTargetFragment(getFragmentBasePlayer(), 0);
                dialogPlayerOptions.show(getFragmentBasePlayer().getFragmentManager(), DialogPlayerOptions.TAG);
            }
        });

        viewHolder.getButtonVolume().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ADJUST_SAME with FLAG_SHOW_UI shows the system volume panel for the music stream
                // without changing the level; nothing happens if the service is missing.
                AudioManager audioManager = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);

                if (audioManager != null) {
                    audioManager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_SAME,
                            AudioManager.FLAG_SHOW_UI);
                }
            }
        });

        viewHolder.getButtonNowAiring().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogNowAiring dialogNowAiring = DialogNowAiring.getInstance(ProductSubType.RESTART_TV, false);
                dialogNowAiring.setTargetFragment(getFragmentBasePlayer(), 0);
                dialogNowAiring.show(getFragmentBasePlayer().getFragmentManager(), DialogNowAiring.TAG);
            }
        });

        // The reader and executor are built on every call but are used only in the branch without
        // the server-side preference.
        RestartTvJumpPositionReader restartTvJumpPositionReader = new RestartTvJumpPositionReader(getFragmentBasePlayer().getPlayerAdapter());

        JumpExecutor jumpExecutor = new JumpExecutor(
                getFragmentBasePlayer(),
                viewHolder,
                getOsdHandler(),
                getProgressHandler());

        // With server-side TSTVPL on, the jumps seek the player directly relative to its current
        // offset.
        if (SharedPreferencesUtil.get().isEnableServerSideTSTVPL()) {
            viewHolder.getButtonJumpBack().setOnClickListener(v -> {
                PlayerAdapter playerAdapter = getFragmentBasePlayer().getPlayerAdapter();
                // Back jump of 15 seconds, clamped at 0; an offset of 10000 gives -5000, which
                // becomes 0.
                long positionBefore15seconds = playerAdapter.getOffsetMs() + (-15 * 1000);
                playerAdapter.seek(positionBefore15seconds <= 0 ? 0L : positionBefore15seconds);
                // re-calibrate UI
                try {
                    BaseBookMark baseBookMark = BookMarkUtils.getInstance(App.get()).getBookMark();
                    // The bookmark's watched time moves back by the same 15 seconds, floored at 0.
                    // Any failure here is logged and swallowed after the seek has already run.
                    if (baseBookMark != null && baseBookMark instanceof RestartTvBookMark) {
                        RestartTvBookMark restartTvBookMark = (RestartTvBookMark) baseBookMark;
                        long watchTime = restartTvBookMark.getWatchedTime() + (-15 * 1000);
                        restartTvBookMark.setWatchedTime(watchTime > 0 ? watchTime : 0L);
                    }
                } catch (Exception ex){
                    Log.e(TAG, "getButtonJumpBack().setOnClickListener(..) - Casting RestartTvBookmark exception", ex);
                }

            });
            viewHolder.getButtonJumpForward().setOnClickListener(v -> {
                PlayerAdapter playerAdapter = getFragmentBasePlayer().getPlayerAdapter();
                // Forward jump of 30 seconds, capped at the duration; an offset of 50000 with a
                // duration of 60000 gives 80000, which becomes 60000.
                long positionBefore30seconds = playerAdapter.getOffsetMs() + (30 * 1000);
                long duration = playerAdapter.getDuration();

                playerAdapter.seek(positionBefore30seconds > duration ? duration : positionBefore30seconds);
                // re-calibrate UI
                try {
                    BaseBookMark baseBookMark = BookMarkUtils.getInstance(App.get()).getBookMark();
                    if (baseBookMark != null && baseBookMark instanceof RestartTvBookMark) {
                        RestartTvBookMark restartTvBookMark = (RestartTvBookMark) baseBookMark;
                        long watchTime = restartTvBookMark.getWatchedTime() + (30 * 1000);
                        // The watched time is capped at the player duration, separately from the
                        // position that was sought.
                        restartTvBookMark.setWatchedTime(watchTime <= duration ? watchTime : duration);
                    }
                } catch (Exception ex){
                    Log.e(TAG, "getButtonJumpForward().setOnClickListener(..) - Casting RestartTvBookmark exception", ex);
                }
            });
        } else {
            // Otherwise both buttons use the base class's jump sizes through the position reader
            // and executor.
            viewHolder.getButtonJumpBack().setOnClickListener(new RestartTvJumpButtonClickListener(JumpButtonClickListener.JUMP_BACK_IN_SECONDS, restartTvJumpPositionReader, jumpExecutor));
            viewHolder.getButtonJumpForward().setOnClickListener(new RestartTvJumpButtonClickListener(JumpButtonClickListener.JUMP_FORWARD_IN_SECONDS, restartTvJumpPositionReader, jumpExecutor));
        }
        // Play/pause is wired last, through the throttled click stream.
        setPlayPauseClick();
    }

    @Override
    public void updateBranding(boolean isActive) {
        applyTheme();
    }

    public void displayLoading() {
        // Shows the progress bar and brings up the OSD.
        viewHolder.getProgressBar().setVisibility(View.VISIBLE);
        showOsd();
    }

    public void showControls() {
        // Play/pause and both jump buttons are made visible but disabled here; nothing in this
        // class enables them again.
        viewHolder.getButtonPlayPause().setEnabled(false);
        viewHolder.getButtonJumpBack().setVisibility(View.VISIBLE);
        viewHolder.getButtonJumpForward().setVisibility(View.VISIBLE);
        viewHolder.getButtonJumpBack().setEnabled(false);
        viewHolder.getButtonJumpForward().setEnabled(false);
        // A direct cast, so the shared bookmark must be a RestartTvBookMark here, unlike the jump
        // handlers, which check with instanceof.
        final RestartTvBookMark currentBookMark = (RestartTvBookMark) BookMarkUtils.getInstance(App.get()).getBookMark();
        long timePausedTime = currentBookMark.getPausedTime();
        if (!isFFWDEnabled) {
            // Once the paused time reaches the pause buffer, the unpaused seek bar replaces the
            // restart progress bar; a paused time of 600000 against a buffer of 600000 shows the
            // seek bar.
            if (timePausedTime >= currentBookMark.getPauseTVBuffer()) {
                viewHolder.getProgressBarRestartTv().setVisibility(View.GONE);
                viewHolder.getSeekBarRestartTvUnPaused().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getProgressBarRestartTv().setVisibility(View.VISIBLE);
                viewHolder.getSeekBarRestartTvUnPaused().setVisibility(View.GONE);
            }
            // Without fast forward the forward jump button is hidden even though it was just made
            // visible.
            viewHolder.getButtonJumpForward().setVisibility(View.GONE);
        }
        viewHolder.getButtonPlayPause().setVisibility(View.VISIBLE);
    }
    private void showOsd() {
        getOsdHandler().showOSD();
    }

    private void applyTheme() {

        // Without fast forward, tints the secondary progress layer of the restart bar with the
        // highlight colour; with it, tints the progress layers of both seek bars and the TSTVPL
        // seeker's left track.
        if (!isFFWDEnabled) {
            LayerDrawable progressDrawable;
            progressDrawable = (LayerDrawable) viewHolder.getProgressBarRestartTv().getProgressDrawable();
            Drawable nextProgressSection = progressDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
            nextProgressSection.setColorFilter(App.get().getBrandingUtil().getThemeConfig().getHighlightColor(viewHolder.getProgressBarRestartTv().getContext()), PorterDuff.Mode.SRC_ATOP);
            // Puts the tinted layer back under the same layer id.
            progressDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, nextProgressSection);

        } else {
            ((LayerDrawable) viewHolder.getSeekBar().getProgressDrawable()).findDrawableByLayerId(android.R.id.progress)
                    .setColorFilter(App.get().getBrandingUtil().getThemeConfig().getHighlightColor(viewHolder.getSeekBar().getContext()), PorterDuff.Mode.MULTIPLY);

            ((LayerDrawable) viewHolder.getSeekBarMultipleColor().getProgressDrawable()).findDrawableByLayerId(android.R.id.progress)
                    .setColorFilter(App.get().getBrandingUtil().getThemeConfig().getHighlightColor(viewHolder.getSeekBarMultipleColor().getContext()), PorterDuff.Mode.MULTIPLY);

           // The colour is resolved with the multi-colour seek bar's context.
           viewHolder.getSeekerTSTVPL().setTrackLeftOpenColor(App.get().getBrandingUtil().getThemeConfig().getHighlightColor(viewHolder.getSeekBarMultipleColor().getContext()));
        }
    }


    @Override
    protected void setPlayPauseClick() {
        // throttleFirst lets only the first click in each one-second window through, so a quick
        // double tap toggles only once.
        RxView.clicks(viewHolder.getButtonPlayPause())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> {
                    // While playing, sets the pause drawable and pauses the stream; otherwise sets
                    // the play icon and passes the click to playClickListener.
                    if (getFragmentBasePlayer().getPlayerAdapter().isPlaying()) {
                        viewHolder.getButtonPlayPause().setImageResource(R.drawable.pause);
                        getFragmentBasePlayer().pauseStream();
                    } else {
                        viewHolder.getButtonPlayPause().setImageResource(R.drawable.play_icon);
                        playClickListener.onPlayMediaClicked();
                    }
                });
    }

}
